// Stand-in for AdMob's ad sizes, in dp.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	final int mWidth;
	final int mHeight;

	private AdSize(int width, int height)
	{
		mWidth = width;
		mHeight = height;
	}
}
