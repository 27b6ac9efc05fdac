/*
 * Holds the host game's state for the analytics SDK in static fields that init sets and the static
 * getters read; nothing is per instance. Until init runs, getContext and getActivity return null,
 * hasPermission returns false and getPackageName returns an empty string.
 */
package com.valnetec.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host game as the analytics SDK sees it. CCAnalyse.init fills it; until then the context and
 * activity are null and the ids are empty.
 */
final public class AppEnv {
  private static Context context = null;
  private static Activity activity = null;
  private static String gameId = "";
  private static String channel = "";
  private static boolean debugMode = false;

  final public static void init(Activity act, String appId, String channelId) {
    activity = act;
    // A null act throws a NullPointerException here, after activity has already been set to null.
    // Permission and package lookups use the application context, not the activity.
    context = act.getApplicationContext();
    gameId = appId;
    channel = channelId;
  }

  final public static Context getContext() {
    return context;
  }

  final public static Activity getActivity() {
    return activity;
  }

  final public static boolean hasPermission(String permission) {
    return context != null
        && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  final public static String getChannel() {
    return channel;
  }

  final public static String getGameId() {
    return gameId;
  }

  final public static String getPackageName() {
    return context == null ? "" : context.getPackageName();
  }

  final public static void setDebugMode(boolean debug) {
    debugMode = debug;
  }

  final public static boolean isDebugMode() {
    return debugMode;
  }
}
