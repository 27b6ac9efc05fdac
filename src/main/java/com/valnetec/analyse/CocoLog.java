package com.valnetec.analyse;

import android.util.Log;

/**
 * The analytics SDK's log: log() only in debug mode (CCAnalyse.setDebugMode), error() always.
 */
final public class CocoLog {
  private static final String TAG = "CocoLog";

  final public static void log(String msg) {
    if (AppEnv.isDebugMode()) {
      // String.valueOf makes a null message log as "null".
      Log.d(TAG, String.valueOf(msg));
    }
  }

  final public static void error(String msg) {
    Log.e(TAG, String.valueOf(msg));
  }
}
