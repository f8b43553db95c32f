/*
 * Stand-in for the SG2D engine's activity (the engine itself is not part of this project).
 * It runs the initializers that the game and the engine add, then marks the engine as running.
 */
package com.lanrinex.sg2d.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SG2DActivity extends Activity {

	/** The running engine's handle; 0 until the last initializer completes. */
	public long cApplication = 0;

	/**
	 * Builds the initializer chain and starts it once the subclass's onCreate has finished.
	 */
	protected void onCreate(Bundle savedInstanceState, int a, boolean b, int c, boolean d, boolean e) {
		final SG2DAppIniter initer = new SG2DAppIniter(this);
		setupInitializer(initer);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initer.start();
			}
		});
	}

	/** The engine's own initializer. */
	protected void setupInitializer(SG2DAppIniter initer) {
		initer.addInitializer(new SG2DAppIniter.InitTerm() {
			@Override
			public void run() {
				Log.d("SG2D", "engine initializer");
				complete();
			}
		});
	}

	/** How the engine reports a failure. */
	public void reportError(String title, String msg) {
		Log.e("SG2D", title + ": " + msg);
	}
}
