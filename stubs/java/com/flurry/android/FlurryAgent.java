// Stand-in for the Flurry analytics agent: the Flurry service is not here, so sessions are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean sLogEnabled = true;
	private static String sApiKey;

	public static void setLogEnabled(boolean enabled) {
		sLogEnabled = enabled;
	}

	public static void init(Context context, String apiKey) {
		sApiKey = apiKey;
	}

	public static void onStartSession(Context context) {
		if (sLogEnabled) {
			Log.i(TAG, "session start " + sApiKey);
		}
	}

	public static void onEndSession(Context context) {
		if (sLogEnabled) {
			Log.i(TAG, "session end " + sApiKey);
		}
	}
}
