// Stand-in for Unity Ads: after initialize, the placements "video" (the default) and
// "rewardedVideo" become ready; a placement that is shown plays, finishes and is ready again.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds
{
	public enum FinishState
	{
		SKIPPED,
		COMPLETED
	}

	public enum UnityAdsError
	{
	}

	private static final String DEFAULT_PLACEMENT = "video";
	private static final Set<String> sReady = new HashSet<>();
	private static IUnityAdsListener sListener;

	public static boolean isInitialized()
	{
		return sListener != null;
	}

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener)
	{
		Log.i("UnityAds", "initialize " + gameId);
		sListener = listener;
		for (String placementId : new String[] { DEFAULT_PLACEMENT, "rewardedVideo" })
		{
			post(() ->
			{
				sReady.add(placementId);
				sListener.onUnityAdsReady(placementId);
			});
		}
	}

	public static boolean isReady()
	{
		return isReady(DEFAULT_PLACEMENT);
	}

	public static boolean isReady(String placementId)
	{
		return sReady.contains(placementId);
	}

	public static void show(Activity activity)
	{
		show(activity, DEFAULT_PLACEMENT);
	}

	/**
	 * Every show here finishes COMPLETED on the main looper and readies the placement again; real
	 * Unity Ads plays the video and may report it skipped.
	 */
	public static void show(Activity activity, String placementId)
	{
		Log.i("UnityAds", "show " + placementId);
		sReady.remove(placementId);
		post(() ->
		{
			sListener.onUnityAdsStart(placementId);
			sReady.add(placementId);
			sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
		});
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
