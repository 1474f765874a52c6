/*
 * Drives the Snake8 activity through Robolectric and the stub libraries, and checks its ads,
 * consent, leaderboards, rating and key handling. Each stub logs under its own tag and posts its
 * callbacks to the main looper, so a test triggers a call, runs idle() to deliver the callbacks,
 * and then reads the logs through logs(), adRequests() or coins(). The static IsEAA flag is reset
 * before each test, and any work still posted is run after it.
 */
package com.ralsavio.snake8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.unity3d.ads.IUnityAdsListener;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class Snake8Test
{
	@Before
	public void forgetEarlierLaunches()
	{
		// IsEAA is static and outlives one launch, as the consent test bears out by clearing it
		// before it starts again.
		Snake8.IsEAA = false;
	}

	@After
	public void finishPostedWork()
	{
		idle();
	}

	/**
	 * The stubs post their answers to the main looper, so nothing they report has happened until
	 * this runs.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the messages logged under a tag, oldest first.
	 */
	private static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static Snake8 start()
	{
		// setup() runs the activity through create, start and resume.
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
		// The stub Cocos2dxActivity wraps the GL view in its own FrameLayout, while the banner is
		// expected straight in the content view.
		assertTrue(((FrameLayout) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(content, snake8.mAdMobBanner.getParent());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) snake8.mAdMobBanner.getLayoutParams()).gravity);
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) snake8.mAdMobMRect.getLayoutParams()).gravity);
		assertEquals(View.GONE, snake8.mAdMobMRect.getVisibility());
		assertTrue(snake8.mInterstitialAd.isLoaded());
		assertTrue(UnityAds.isReady("rewardedVideo"));
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
				snake8.getWindow().getDecorView().getSystemUiVisibility());
		assertSame(snake8, Cocos2dxHelper.sCocos2dxActivity);
		assertEquals(List.of("nativeOnResume"), logs("cocos2dcpp"));

		// After the pause the test expects the engine helper to drop the activity and the native
		// side to see the pause.
		controller.pause();
		idle();
		assertNull(Cocos2dxHelper.sCocos2dxActivity);
		assertEquals(List.of("nativeOnResume", "nativeOnPause"), logs("cocos2dcpp"));
	}

	/**
	 * The banner and the interstitial log the same request, so distinct() keeps one line for each
	 * kind of request.
	 */
	private static List<String> adRequests()
	{
		return Stream.of("AdView", "InterstitialAd").flatMap(tag -> logs(tag).stream()).filter(msg -> msg.startsWith("loadAd"))
				.distinct().collect(Collectors.toList());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void consentInTheEeaShowsThePrivacyDialogAndAsksForNonPersonalizedAds()
	{
		Snake8 snake8 = start();
		assertTrue(Snake8.IsEAA);
		// Before the player answers, ads are expected to be asked for as non-personalized (npa=1).
		assertEquals(List.of("loadAd AdRequest{AdMobAdapter=Bundle[{npa=1}]}"), adRequests());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(snake8).getConsentStatus());

		Snake8.IsEAA = false;
		// The log is cleared, so the checks below see only the second launch; with a status
		// already stored, no consent update is expected.
		ShadowLog.clear();
		start();
		assertTrue(Snake8.IsEAA);
		assertTrue(logs("ConsentInformation").isEmpty());
		Snake8.showAdMobInterstitial();
		idle();
		// After the shown interstitial closes, its new request must still carry npa=1.
		assertEquals(List.of("loadAd AdRequest{AdMobAdapter=Bundle[{npa=1}]}"), adRequests());
	}

	@Test
	public void consentOutsideTheEeaIsPersonalizedAndNotAskedAgain()
	{
		Snake8 snake8 = start();
		start();
		assertFalse(Snake8.IsEAA);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The test starts twice, yet the consent update and the PERSONALIZED status are expected
		// only once, from the first launch.
		assertEquals(List.of("requestConsentInfoUpdate [YOUR_PUBLISHER_ID]", "setConsentStatus PERSONALIZED"), logs("ConsentInformation"));
		assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(snake8).getConsentStatus());
	}

	@Test
	public void bannerShowsHidesMovesAndTellsItsHeight()
	{
		Snake8 snake8 = start();
		Snake8.showAdMobBanner(false);
		assertEquals(View.GONE, snake8.mAdMobBanner.getVisibility());
		Snake8.showAdMobBanner(true);
		assertEquals(View.VISIBLE, snake8.mAdMobBanner.getVisibility());
		Snake8.setAdMobBannerPosition(true);
		// The new position only shows after a layout pass, which idle() runs.
		idle();
		assertEquals(0, snake8.mAdMobBanner.getTop());
		// Equal gaps on the left and right mean the banner is centred across the width.
		assertEquals(snake8.mAdMobBanner.getLeft(), ((View) snake8.mAdMobBanner.getParent()).getWidth() - snake8.mAdMobBanner.getRight());
		Snake8.setAdMobBannerPosition(false);
		idle();
		assertEquals(((View) snake8.mAdMobBanner.getParent()).getHeight(), snake8.mAdMobBanner.getBottom());
		// The stub measures the banner from its 50 dp height, so at a density of 2.0 the expected
		// height is 100 pixels.
		assertEquals(Math.round(50 * snake8.getResources().getDisplayMetrics().density), Snake8.getAdMobBannerHeight());
	}

	@Test
	public void mediumRectangleShowsAndHides()
	{
		Snake8 snake8 = start();
		Snake8.showAdMobMRect(true);
		assertEquals(View.VISIBLE, snake8.mAdMobMRect.getVisibility());
		Snake8.showAdMobMRect(false);
		assertEquals(View.GONE, snake8.mAdMobMRect.getVisibility());
	}

	@Test
	public void interstitialShowsAdMobElseUnityAndIsRequestedAgainWhenClosed()
	{
		Snake8 snake8 = start();
		ShadowLog.clear();
		// The first call uses the loaded AdMob interstitial, which show() marks as no longer
		// loaded; the second finds it unloaded and falls back to Unity's default "video"
		// placement.
		Snake8.showAdMobInterstitial();
		Snake8.showAdMobInterstitial();
		assertEquals(List.of("show"), logs("InterstitialAd"));
		assertEquals(List.of("show video"), logs("UnityAds"));
		idle();
		// The close callback runs during idle(), and a fresh request without extras is expected at
		// once.
		assertEquals(List.of("show", "loadAd AdRequest{}"), logs("InterstitialAd"));
		assertTrue(snake8.mInterstitialAd.isLoaded());
		// Neither ad shown through showAdMobInterstitial grants coins.
		assertTrue(coins().isEmpty());
	}

	@Test
	public void failedInterstitialLoadIsRetriedTwiceUntilOneLoads()
	{
		Snake8 snake8 = start();
		ShadowLog.clear();
		for (int i = 0; i < 3; i++)
		{
			// Each InterstitialAd log line here is one load request, so three failures should give
			// only two retries.
			snake8.mPreloadAdListener.onAdFailedToLoad(0);
		}
		assertEquals(2, logs("InterstitialAd").size());
		idle();
		// The load posted by a retry has completed during idle(), so a new failure is retried
		// again: the count of retries is expected to start over after a load.
		snake8.mPreloadAdListener.onAdFailedToLoad(0);
		assertEquals(3, logs("InterstitialAd").size());
	}

	private static List<String> coins()
	{
		// Takes the amount after the first space of each reward message sent to the native side.
		return logs("cocos2dcpp").stream().filter(msg -> msg.startsWith("nativeOnAdRewardDismissed"))
				.map(msg -> msg.split(" ")[1]).collect(Collectors.toList());
	}

	@Test
	public void rewardedVideoGrantsFiftyCoinsOnlyWhenItCompletes() throws ReflectiveOperationException
	{
		Snake8 snake8 = start();
		ShadowLog.clear();
		Snake8._interShowRewardedVideo();
		assertEquals(List.of("show rewardedVideo"), logs("UnityAds"));
		// The reward arrives only when the stub's finish callback runs, so no coins are logged
		// before idle().
		assertTrue(coins().isEmpty());
		idle();
		assertEquals(List.of("50"), coins());

		// The listener is a private field, so reflection is used to send a SKIPPED finish to it.
		Field listener = Snake8.class.getDeclaredField("unityAdsListener");
		listener.setAccessible(true);
		((IUnityAdsListener) listener.get(snake8)).onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
		idle();
		// A skipped video must add no second reward.
		assertEquals(List.of("50"), coins());
	}

	@Test
	public void rewardedVideoFallsBackToTheDefaultPlacementThenAnInterstitialThenNothing()
	{
		Snake8 snake8 = start();
		// This show leaves "rewardedVideo" not ready until the looper runs, so the three calls
		// below see it missing.
		UnityAds.show(snake8, "rewardedVideo");
		ShadowLog.clear();
		Snake8._interShowRewardedVideo();
		Snake8._interShowRewardedVideo();
		Snake8._interShowRewardedVideo();
		// Of the three calls, the first takes the default "video" placement, the second the loaded
		// interstitial, and the third finds nothing ready and shows nothing.
		assertEquals(List.of("show video"), logs("UnityAds"));
		assertEquals(List.of("show"), logs("InterstitialAd"));
		idle();
		// The 50 comes from the show started before the three calls, once its finish is delivered.
		assertEquals(List.of("5", "3", "50"), coins());
	}

	@Test
	public void scoresAreHeldWhileSignedOutAndSubmittedOnceSignedIn()
	{
		start();
		// The stub starts signed out, so these scores are held back; board 1 gets both 30 and 20.
		Snake8.submitScore(1, 30);
		Snake8.submitScore(1, 20);
		Snake8.submitScore(2, 5);
		assertTrue(logs("Leaderboards").isEmpty());
		Snake8.showLeaderboard(-1);
		idle();
		Snake8.submitScore(0, 7);
		// Only the higher held score of board 1 is expected, held scores go out in board order,
		// and after sign-in a score is submitted at once.
		assertEquals(List.of("submitScore YOUR_LEADERBOARD_ID_1 30", "submitScore YOUR_LEADERBOARD_ID_2 5", "submitScore YOUR_LEADERBOARD_ID_0 7"),
				logs("Leaderboards"));
	}

	@Test
	public void leaderboardOpensOnceAfterSignInThenAtOnce()
	{
		Snake8 snake8 = start();
		Snake8.showLeaderboard(2);
		// While signed out, asking for a board begins a sign-in and opens nothing yet.
		assertEquals(List.of("beginUserInitiatedSignIn"), logs("BaseGameActivity"));
		assertNull(shadowOf(snake8).getNextStartedActivity());
		idle();
		assertEquals("YOUR_LEADERBOARD_ID_2", shadowOf(snake8).getNextStartedActivity().getStringExtra("leaderboardId"));
		snake8.onSignInSucceeded();
		// The board asked for before sign-in opens once, and a repeated success opens it again no
		// more.
		assertNull(shadowOf(snake8).getNextStartedActivity());

		Snake8.showLeaderboard(0);
		assertEquals("YOUR_LEADERBOARD_ID_0", shadowOf(snake8).getNextStartedActivity().getStringExtra("leaderboardId"));
		// -1 asks for the list of all boards, not one board.
		Snake8.showLeaderboard(-1);
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shadowOf(snake8).getNextStartedActivity().getAction());
		assertEquals(1, logs("BaseGameActivity").size());
	}

	@Test
	public void rateOpensTheMarketElseSaysItDoesNotWork()
	{
		Snake8 snake8 = start();
		Snake8.rateApp();
		assertEquals("market://details?id=com.anyoneapps.vohclub", shadowOf(snake8).getNextStartedActivity().getDataString());
		// With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
		// that no activity resolves, which should end in the toast.
		shadowOf(snake8.getApplication()).checkActivities(true);
		Snake8.rateApp();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuKeyIsWhatViewConfigurationSays()
	{
		start();
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		assertTrue(Snake8.hasPermentKey());
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		assertFalse(Snake8.hasPermentKey());
	}

	@Test
	public void keysGoToTheGlViewAndItsFailuresCountAsHandled()
	{
		Snake8 snake8 = start();
		FrameLayout content = snake8.findViewById(android.R.id.content);
		((FrameLayout) content.getChildAt(0)).getChildAt(0).setClickable(true);
		assertTrue(snake8.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertFalse(snake8.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// With a null event the view cannot handle the key, yet the test expects true.
		assertTrue(snake8.onKeyDown(KeyEvent.KEYCODE_ENTER, null));
	}
}
