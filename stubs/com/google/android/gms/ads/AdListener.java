// Stand-in for AdMob's ad listener: empty callbacks.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
