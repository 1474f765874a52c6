package com.ralsavio.snake8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class Snake8Test
{
	@Before
	public void forgetEarlierLaunches()
	{
		Snake8.IsEAA = false;
	}

	@After
	public void finishPostedWork()
	{
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static Snake8 start()
	{
		Snake8 snake8 = Robolectric.buildActivity(Snake8.class).setup().get();
		idle();
		return snake8;
	}

	@Test
	public void startShowsTheGameAndAdsAndPassesPauseAndResumeToTheNativeSide()
	{
		ActivityController<Snake8> controller = Robolectric.buildActivity(Snake8.class).setup();
		Snake8 snake8 = controller.get();
		idle();
		FrameLayout content = snake8.findViewById(android.R.id.content);
		assertTrue(((FrameLayout) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(content, snake8.mAdMobBanner.getParent());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) snake8.mAdMobBanner.getLayoutParams()).gravity);
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) snake8.mAdMobMRect.getLayoutParams()).gravity);
		assertEquals(View.GONE, snake8.mAdMobMRect.getVisibility());
		assertTrue(snake8.mInterstitialAd.isLoaded());
		assertTrue(UnityAds.isReady("rewardedVideo"));
		assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(snake8).getConsentStatus());
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
				snake8.getWindow().getDecorView().getSystemUiVisibility());
		assertSame(snake8, Cocos2dxHelper.sCocos2dxActivity);
		assertEquals(List.of("nativeOnResume"), logs("cocos2dcpp"));

		controller.pause();
		idle();
		assertNull(Cocos2dxHelper.sCocos2dxActivity);
		assertEquals(List.of("nativeOnResume", "nativeOnPause"), logs("cocos2dcpp"));
	}
}
