package com.cyledor.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * The game's log, under one tag. isDebuggable tells whether the app is built debuggable, read from
 * the running game activity (UnityPlayer.currentActivity); false before it exists.
 */
public class Logger {
	private static final String TAG = "cyledor";

	public static void d(String msg) {
		// String.valueOf turns a null message into "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static boolean isDebuggable() {
		if (UnityPlayer.currentActivity == null) {
			return false;
		}
		// Reads the installed app's manifest debuggable flag, not any SDK's debug mode.
		return (UnityPlayer.currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
