/*
 * Writes step marks under one log name, plus messages under the caller's tag, all through
 * android.util.Log.
 */
package cn.uc.paysdk.log;

import android.util.Log;

/**
 * 流程打点日志：记录各环节(init、upgrade、pay.start 等)的成功、失败与结束
 */
public class Logger {

	// 日志名，init 之前为默认值
	private static String sName = "paysdk";

	public static void init(String name) {
		sName = name;
	}

	public static void markSuccess(String mark) {
		Log.i(sName, mark + "&result=success");
	}

	/**
	 * For example, markFail("pay.start", "timeout") logs pay.start&result=fail&reason=timeout at
	 * info level under sName.
	 */
	public static void markFail(String mark, String reason) {
		Log.i(sName, mark + "&result=fail&reason=" + reason);
	}

	public static void markEnd(String mark, long time) {
		Log.i(sName, mark + "&result=end&time=" + time);
	}

	/**
	 * @param isError 为 true 时按错误输出
	 */
	public static void a(String tag, String className, String method, String msg, boolean isError) {
		// Uses the caller's tag, not sName. For example, a(tag, "Pay", "start", "ok", false) logs
		// "Pay.start: ok".
		String line = className + "." + method + ": " + msg;
		if (isError) {
			Log.e(tag, line);
		} else {
			Log.i(tag, line);
		}
	}
}
