/*
 * Stand-in for the JPush push SDK: it only logs the lifecycle calls that the game makes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	/**
	 * Only logs here, unlike JPush, which records the session for its usage statistics.
	 */
	public static void onResume(Context context) {
		Log.d("JPush", "onResume");
	}

	public static void onPause(Context context) {
		Log.d("JPush", "onPause");
	}
}
