// Stand-in for the AnySDK framework's PluginWrapper: no AnySDK plugins here, so each call is only logged.
package com.anysdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class PluginWrapper {
	private static final String TAG = "PluginWrapper";

	public static void init(Activity activity) {
		Log.d(TAG, "init " + activity);
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
	}

	public static void onRestart() {
		Log.d(TAG, "onRestart");
	}

	public static void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public static void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
