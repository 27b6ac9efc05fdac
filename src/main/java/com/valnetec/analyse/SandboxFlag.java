package com.valnetec.analyse;

/**
 * "true" while the SDK runs in debug mode (CCAnalyse.setDebugMode), whose settings cache is kept
 * apart from the released game's; else "false".
 */
final public class SandboxFlag {
  final public static String get() {
    // Reads the debug mode on each call, so a change takes effect at once.
    return AppEnv.isDebugMode() ? "true" : "false";
  }
}
