/*
 * Shell logging through android.util.Log in a "code:message" form; only debug lines depend on
 * CommonVars.debugMode.
 */
package cn.uc.paysdk.utils;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;

/**
 * 壳日志，调试日志只在 debug 模式(SDKCore.setDebugMode)下输出
 */
public class SDKLog {

	public static void d(String tag, String msg) {
		if (CommonVars.debugMode) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, int code, String msg) {
		// For example, code 4096 with "init" gives "4096:init", which is still printed only in
		// debug mode.
		d(tag, code + ":" + msg);
	}

	public static void w(String tag, int code, String msg) {
		Log.w(tag, code + ":" + msg);
	}

	public static void e(String tag, int code, String msg) {
		Log.e(tag, code + ":" + msg);
	}
}
