/*
 * One test with no assertions: it builds MainActivity with a MAIN/LAUNCHER intent, drains the main
 * looper and prints cApplication. A problem shows only as an exception or in the streamed log.
 */
package com.lanrinex.sgzclient;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game client as Android's launcher does, under Robolectric, and shows its log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// Set before the activity is built so that startup log lines appear on standard out.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Runs the tasks posted during setup before cApplication is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("MainActivity running, cApplication=" + activity.cApplication);
	}
}
