/*
 * Wraps Android logging under the tag Analytics4Push. Debug output starts on and can be switched
 * off with setEnabled, while error always logs.
 */
package com.tellerio.push.analytics;

import android.util.Log;

public final class Logger {

	private static boolean enabled = true;

	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}

	public static void debug(String msg) {
		if (enabled)
			Log.d("Analytics4Push", msg);
	}

	public static void error(String msg) {
		Log.e("Analytics4Push", msg);
	}
}
