/*
 * Runs a cocos2d-x game inside an Android activity and connects its native side to ads, Play Games
 * leaderboards and the store page. onCreate settles consent first, which sets IsEAA, then builds
 * the AdMob banner, medium rectangle and interstitial, and then initializes Unity Ads with the
 * listener made by InitListeners; every ad request in the class adds the "npa" extra while IsEAA
 * is true. The static methods reach the activity through sInstance, which onResume sets, and move
 * to the UI thread for views and ads or to the GL thread for native callbacks. Earned coins go
 * back to native code as a count through nativeOnAdRewardDismissed. Scores submitted while signed
 * out wait in mHighScore and are sent, together with any pending leaderboard request, in
 * onSignInSucceeded.
 */
package com.ralsavio.snake8;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.anyoneapps.vohclub.R;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Snake8 extends BaseGameActivity
{

	private static final String ADMOB_INTER_ID = "YOUR_ADMOB_INTER_ID";

	private static final String ADMOB_ID = "YOUR_ADMOB_ID";
	private static final String UNITYADS_ID = "YOUR_UNITYADS_GAME_ID";

	private static final int REWARDEDCOINSNUM = 50;
	/**
	 * Assigned in onResume, not onCreate; every static method below dereferences it, so they need
	 * the first onResume to have run.
	 */
	private static Snake8 sInstance;
	private static final String REFERRER_GOOGLE_PLAY = "market://details?id=";

	/**
	 * Created only on KitKat and later, and onResume posts to it only under the same version
	 * check.
	 */
	private static Handler sHandler;
	static boolean isClickMoreButton = false;
	private static boolean showRewardCoins = false;

    private IUnityAdsListener unityAdsListener;


	/**
	 * Hides the status and navigation bars in sticky immersive mode; it is posted on every system
	 * UI visibility change, so bars revealed by a swipe are hidden again, and again on each
	 * resume.
	 */
	Runnable mHideRunnable = new Runnable() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void run()
		{
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	};


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The immersive sticky flag needs KitKat, so the re-hide listener is only installed from
		// there on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			sHandler = new Handler();
			View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility)
				{
					sHandler.post(mHideRunnable);
				}
			});
		}
		// The ad views added afterwards with addContentView are laid over the content the
		// superclass sets up here.
		super.onCreate(savedInstanceState);
		// Volume keys then change the game's music stream rather than the ringer.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This runs before addAdMob, so the first ad requests already see IsEAA.
		ShowSoftConsent();
		addAdMob();
		// Must run before addUnityAds, or initialize would receive a null listener and a finished
		// rewarded video would grant nothing.
		InitListeners();

		addUnityAds();


	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out, and pressing it stores
	 * NON_PERSONALIZED as the consent status.
	 */
	public void ShowDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("We care about your privacy and data security");
		builder.setMessage("We keep this app free by showing ads. We’ll partner with Google and use a unique identifier on your device to serve non-personalized ads");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ConsentInformation.getInstance(sInstance).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
			}
		}).setCancelable(false).show();

	}


	private void addUnityAds()
	{
		// Skips initialization when the SDK already reports itself initialized, for example when
		// onCreate runs again.
		if(!UnityAds.isInitialized())
		{
		UnityAds.initialize(this, UNITYADS_ID, unityAdsListener);
		}
	}


    /**
     * Only the finish event acts; the ready, start and error events are ignored.
     */
    private void InitListeners(){
        unityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                // Only a completed "rewardedVideo" grants REWARDEDCOINSNUM (50) coins through the
                // native side; the default placement's coins are granted when it is shown.
                if ("rewardedVideo".equals(s) && finishState == UnityAds.FinishState.COMPLETED)
                    showRewardDialog(REWARDEDCOINSNUM);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };
    }
	public native static void nativeOnPause();

	public native static void nativeOnResume();

	public static native void nativeOnAdRewardDismissed(int coinsAmount);

	/**
	 * Tries sources in order: the "rewardedVideo" placement, whose coins arrive on completion
	 * through the listener; else the default placement, granting 5 coins at once; else a loaded
	 * AdMob interstitial, granting 3 coins at once. If none is ready nothing is shown and no coins
	 * are given.
	 */
	public static void _interShowRewardedVideo()
	{
		sInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(UnityAds.isReady("rewardedVideo"))
				{
					UnityAds.show(sInstance, "rewardedVideo");
				}
				else
				{
					if(UnityAds.isReady())
					{
						UnityAds.show(sInstance);
                        showRewardDialog(5);
					}
					else
					{
						if (sInstance.mInterstitialAd.isLoaded())
						{
							sInstance.mInterstitialAd.show();
                            showRewardDialog(3);
						}
					}
				}
			}
		});
	}


	/**
	 * Prefers the AdMob interstitial and falls back to the default Unity placement; no coins are
	 * granted on this path.
	 */
	public static void showAdMobInterstitial()
	{
		sInstance.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (sInstance.mInterstitialAd.isLoaded())
				{
					sInstance.mInterstitialAd.show();
				}
				else
				{
					if(UnityAds.isReady())
					{
						UnityAds.show(sInstance);
					}
				}
			}
		});
	}

	/**
	 * Failed interstitial loads since the last success; onAdLoaded sets it back to 0.
	 */
	protected int mPreLoadAdMobIntCount = 0;


	protected AdListener mPreloadAdListener = new AdListener()
	{
		@Override
		public void onAdLoaded()
		{
			mPreLoadAdMobIntCount = 0;
		}

		@Override
		public void onAdClosed()
		{
			super.onAdClosed();
			// Starts loading a new interstitial as soon as one is closed, so a loaded ad is
			// usually available for the next show call.
			if (IsEAA) {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				mInterstitialAd.setAdListener(mPreloadAdListener);
				mInterstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
			} else {
				mInterstitialAd.setAdListener(mPreloadAdListener);
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}



		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			// Post-increment lets counts 0 and 1 through: after the initial failure, count 0
			// retries, count 1 retries, and at 2 the retries stop, because only onAdLoaded resets
			// the counter.
			if (mPreLoadAdMobIntCount++ < 2)
			{
				if (IsEAA) {
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					mInterstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
				} else {
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		}

	};


	protected AdView mAdMobBanner;
	protected AdView mAdMobMRect;
	protected InterstitialAd mInterstitialAd ;


	/**
	 * Static, so it keeps its value when the activity is recreated in the same process; read by
	 * each ad request to decide on the "npa" extra.
	 */
	protected static boolean IsEAA = false;

	boolean isNeedShowChartboostInterstitial = true;
	int rewardedVideoCount = 0;
	int showInterstitialCount = 0;
	private static final String TAG = "chartboost----------------";
	/**
	 * With an UNKNOWN status it asks for a consent update: in the EEA or an unknown location it
	 * shows ShowDialog, otherwise it stores PERSONALIZED. With a stored status only the location
	 * decides. On a failed update IsEAA keeps the location-based value set first.
	 */
	public void ShowSoftConsent() {
		// check if user is in EEA
		final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		if (consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
			// Until the update answers, the location decides, so no ad is personalized before consent.
			IsEAA = consentInformation.isRequestLocationInEeaOrUnknown();
			String[] publisherIds = {"YOUR_PUBLISHER_ID"};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					// User's consent status successfully updated.
					if (consentInformation.isRequestLocationInEeaOrUnknown()) // user in EEA
					{
						IsEAA = true;
						ShowDialog();
					}
					else {
						consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
					}
				}

				@Override
				public void onFailedToUpdateConsentInfo(String errorDescription) {
					// User's consent status failed to update.
				}
			});
		}
		else {
			// Outside the EEA IsEAA is left as it already is, false unless set earlier in this
			// process.
			if (consentInformation.isRequestLocationInEeaOrUnknown()) // user in EEA
			{
				IsEAA = true;
			}

		}
	}

	/**
	 * Clears the helper's activity reference and pauses the native game on the GL thread; onResume
	 * reverses both in the same order.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		Cocos2dxHelper.sCocos2dxActivity = null;

		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnPause();
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Points the static entry points at the instance now in the foreground.
		sInstance = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			sHandler.post(mHideRunnable);
		}

		Cocos2dxHelper.sCocos2dxActivity = this;
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOnResume();
			}
		});

	}


	/**
	 * Both branches build the same three ads and differ only in the "npa" extra. The medium
	 * rectangle is loaded but left GONE, so showAdMobMRect only toggles visibility. Any exception
	 * ends setup there, and fields not yet assigned stay null.
	 */
	private void addAdMob()
	{
		try {

			if (IsEAA) {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");

				FrameLayout.LayoutParams mAdMobBannerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				mAdMobBannerParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				mAdMobBanner = new AdView(this);
				mAdMobBanner.setAdSize(AdSize.BANNER);
				mAdMobBanner.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
				mAdMobBanner.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
				addContentView(mAdMobBanner, mAdMobBannerParam);
				FrameLayout.LayoutParams mAdMobMRectParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				mAdMobMRectParam.gravity = Gravity.CENTER;
				mAdMobMRect = new AdView(this);
				mAdMobMRect.setAdSize(AdSize.MEDIUM_RECTANGLE);
				mAdMobMRect.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
				mAdMobMRect.setVisibility(View.GONE);
				mAdMobMRect.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
				addContentView(mAdMobMRect, mAdMobMRectParam);


				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
				mInterstitialAd.setAdListener(mPreloadAdListener);
				mInterstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
			} else {
				FrameLayout.LayoutParams mAdMobBannerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				mAdMobBannerParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				mAdMobBanner = new AdView(this);
				mAdMobBanner.setAdSize(AdSize.BANNER);
				mAdMobBanner.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
				mAdMobBanner.loadAd(new AdRequest.Builder().build());
				addContentView(mAdMobBanner, mAdMobBannerParam);
				FrameLayout.LayoutParams mAdMobMRectParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				mAdMobMRectParam.gravity = Gravity.CENTER;
				mAdMobMRect = new AdView(this);
				mAdMobMRect.setAdSize(AdSize.MEDIUM_RECTANGLE);
				mAdMobMRect.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
				mAdMobMRect.setVisibility(View.GONE);
				mAdMobMRect.loadAd(new AdRequest.Builder().build());
				addContentView(mAdMobMRect, mAdMobMRectParam);


				mInterstitialAd = new InterstitialAd(this);
				mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
				mInterstitialAd.setAdListener(mPreloadAdListener);
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}


		}

		catch (Exception e)
		{
			return;
		}
	}




	/**
	 * Below API 14 it answers true without asking the device.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static boolean hasPermentKey()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			return ViewConfiguration.get(sInstance).hasPermanentMenuKey();
		}
		else
			return true;
	}






	static
	{
		// Loads the native library when the class loads, before any native method can be called.
		System.loadLibrary("cocos2dcpp");
	}


	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(
				this);
		// Snake8 should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);


		return glSurfaceView;
	}

	/**
	 * Returns the GL view's answer; any Exception or Error thrown there counts as handled instead
	 * of propagating.
	 */
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event)
	{
		boolean handled = false;
		try
		{
			handled = mGLSurfaceView.onKeyDown(keyCode, event);
		}
		catch (Exception e)
		{
			handled = true;
		} catch (Error error){ handled = true;}
		return handled;
	}

	/**
	 * This method, the other logEvent_ methods and onMoreClicked have empty bodies, so calling
	 * them has no effect.
	 */
	public static void logEvent_GameModeChoose(int game_mode)
	{
	}

	public static void logEvent_ChallengeRecord(int level)
	{
	}


	public static void onMoreClicked()
	{
	}

	public static void logEvent_GameContinue(int game_mode)
	{
	}




	public static void logEvent_SkinGet(int skin_type)
	{
	}

	public static void logEvent_ExchangeClicked()
	{
	}

	public static void logEvent_Rate(int click_times)
	{
	}

	public static void logEvent_RateCancel(int click_times)
	{
	}

	public static void logEvent_RateSuccess(int click_times)
	{
	}

	/**
	 * Shows no dialog itself: it passes the coin count to native code on the GL thread, as in the
	 * 50, 5 and 3 coin paths above.
	 */
	public static void showRewardDialog(final int addCoinsNum) {

		sInstance.runOnGLThread(new Runnable()
		{
			@Override
			public void run() {
				nativeOnAdRewardDismissed(addCoinsNum);


			}
		});

	}

	/**
	 * View height in pixels, which stays 0 until the banner has been laid out.
	 */
	public static int getAdMobBannerHeight()
	{
		return sInstance.mAdMobBanner.getHeight();
	}

	/**
	 * Keeps horizontal centring and only switches the banner between the top and bottom edges.
	 */
	public static void setAdMobBannerPosition(final boolean top)
	{
		sInstance.runOnUiThread(new Runnable() {

			public void run() {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sInstance.mAdMobBanner.getLayoutParams();
				params.gravity = (top?Gravity.TOP:Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
				sInstance.mAdMobBanner.setLayoutParams(params);
			}
		});
	}

	public static void showAdMobBanner(final boolean show)
	{


		sInstance.runOnUiThread(new Runnable() {

			public void run() {
				sInstance.mAdMobBanner.setVisibility(show?View.VISIBLE:View.GONE);

			}
		});

	}

	public static void showAdMobMRect(final boolean show) {
		sInstance.runOnUiThread(new Runnable() {

			public void run() {
				sInstance.mAdMobMRect.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Opens the store page for this package; if no activity can handle the link, a toast is shown
	 * instead.
	 */
	public static void rateApp()
	{
		sInstance.runOnUiThread(new Runnable() {
			public void run()
			{

				Intent myIntent = new Intent(Intent.ACTION_VIEW);
				String myurl = REFERRER_GOOGLE_PLAY + sInstance.getPackageName();
				myIntent.setData(Uri.parse(myurl));
				try
				{
					sInstance.startActivity(myIntent);

				} catch (Exception e)
				{
					Toast.makeText(sInstance, "Market Not Work", Toast.LENGTH_LONG).show();

				}

			}
		});
	}

	/**
	 * type indexes both mHighScore and the highscore string array, so it must lie in 0 to 2.
	 * Signed out, only the best score is kept: submitting 120 and then 90 leaves 120 pending.
	 * Signed in, the score is sent and the slot is reset to -1.
	 */
	public static void submitScore(final int type, final int score) {
    	sInstance.runOnUiThread(new Runnable() {
			public void run() {
				Log.w("cocos2d-x submit score", "type is " + type);
				if (!sInstance.isSignedIn()) {
					if (sInstance.mHighScore[type] < score)
						sInstance.mHighScore[type] = score;
				}
				else {
					Games.Leaderboards.submitScore(sInstance.getApiClient(), sInstance.getResources().getStringArray(R.array.highscore)[type], score);
					sInstance.mHighScore[type] = -1;
				}
			}
		});
	}
	/**
	 * A leaderboard request made while signed out, kept until onSignInSucceeded can open it.
	 */
	private boolean mToShowLeaderboard = false;
	private int mToShowLeaderboardType = -1;
	/**
	 * A type of 0 or more opens that single leaderboard, a negative type opens the list of all;
	 * when signed out the request is stored and a user sign-in is started.
	 */
	public static void showLeaderboard(final int type) {
		sInstance.runOnUiThread(new Runnable() {
			public void run() {
				Log.w("cocos2d-x show leaderboard", "run type is " + type);
				if (!sInstance.isSignedIn()) {
					sInstance.mToShowLeaderboard = true;
					sInstance.mToShowLeaderboardType = type;
					sInstance.beginUserInitiatedSignIn();
				} else {
					if (type >= 0)
						sInstance.startActivityForResult(Games.Leaderboards
								.getLeaderboardIntent(sInstance.getApiClient(), sInstance.getResources()
										.getStringArray(R.array.highscore)[type]), 0);
					else
						sInstance.startActivityForResult(
								Games.Leaderboards.getAllLeaderboardsIntent(sInstance.getApiClient()), 0);
				}
			}
		});
	}


	/**
	 * One slot per leaderboard; -1 means no score is waiting to be sent.
	 */
	private int[] mHighScore = new int[] { -1, -1, -1 };
	/**
	 * Sends every pending score first, then opens the stored leaderboard request, if any, and
	 * clears it.
	 */
	@Override
	public void onSignInSucceeded() {
		Log.w("cocos2d-x signin succesded", "hight score length" + mHighScore.length);
		for (int i = 0; i < mHighScore.length; i++) {
			if (mHighScore[i] >= 0)  {
				Games.Leaderboards.submitScore(getApiClient(), sInstance.getResources().getStringArray(R.array.highscore)[i], mHighScore[i]);
			}
		}
		if (mToShowLeaderboard) {
			if (mToShowLeaderboardType >= 0)
				startActivityForResult(Games.Leaderboards
						.getLeaderboardIntent(getApiClient(), sInstance.getResources()
								.getStringArray(R.array.highscore)[mToShowLeaderboardType]), 0);
			else
				startActivityForResult(
						Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 0);

			mToShowLeaderboard = false;
			mToShowLeaderboardType = -1;
		}
	}



	/**
	 * Empty, so a stored leaderboard request stays set and opens after a later successful sign-in.
	 */
	@Override
	public void onSignInFailed() {

	}
}
