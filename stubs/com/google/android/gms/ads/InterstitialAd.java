// Stand-in for AdMob's interstitial: a load is filled, show() shows it once, and the player's
// close comes as onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener;
	private boolean mLoaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		Log.i("InterstitialAd", "setAdUnitId " + adUnitId);
	}

	public void setAdListener(AdListener adListener)
	{
		mAdListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		Log.i("InterstitialAd", "loadAd " + request);
		// Every load succeeds here; AdMob loads can fail.
		mHandler.post(() ->
		{
			mLoaded = true;
			mAdListener.onAdLoaded();
		});
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void show()
	{
		Log.i("InterstitialAd", "show");
		mLoaded = false;
		mHandler.post(() -> mAdListener.onAdClosed());
	}
}
