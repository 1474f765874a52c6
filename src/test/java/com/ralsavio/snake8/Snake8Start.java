package com.ralsavio.snake8;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts Snake8 in its Android host, Robolectric, with the Android log on stdout:
 * mvn -B test -Dtest=Snake8Start
 */
@RunWith(RobolectricTestRunner.class)
public class Snake8Start
{
	@Test
	public void start()
	{
		// Sends the Android log, including the stubs' call logs, to stdout so a launch can be
		// followed.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(Snake8.class).setup();
		// Runs what was posted to the main looper during launch, so the stubs' callbacks reach the
		// game.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
