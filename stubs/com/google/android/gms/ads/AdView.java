// Stand-in for AdMob's ad view: a plain solid block measured to its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	private AdSize mAdSize;

	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(40, 90, 160));
	}

	public void setAdSize(AdSize adSize)
	{
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId)
	{
		Log.i("AdView", "setAdUnitId " + adUnitId);
	}

	/**
	 * This stub only logs the request; AdMob's AdView fetches and shows an ad.
	 */
	public void loadAd(AdRequest request)
	{
		Log.i("AdView", "loadAd " + request);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(mAdSize.mWidth * density), Math.round(mAdSize.mHeight * density));
	}
}
