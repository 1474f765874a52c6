// Stand-in for Play Games' sign-in activity: signed out at each start; a sign-in the player
// begins succeeds.
package com.google.example.games.basegameutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseGameActivity extends Cocos2dxActivity
{
	private final GoogleApiClient mApiClient = new GoogleApiClient();
	private boolean mSignedIn = false;

	public GoogleApiClient getApiClient()
	{
		return mApiClient;
	}

	public boolean isSignedIn()
	{
		return mSignedIn;
	}

	public void beginUserInitiatedSignIn()
	{
		Log.i("BaseGameActivity", "beginUserInitiatedSignIn");
		// Always succeeds here; real sign-in can fail.
		new Handler(Looper.getMainLooper()).post(() ->
		{
			mSignedIn = true;
			onSignInSucceeded();
		});
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
