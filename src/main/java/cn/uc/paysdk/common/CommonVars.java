/*
 * Holds the shell's shared state: the caller's activity, kept by initVars, and the debug flag that
 * SDKLog.d reads.
 */
package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKError;

/**
 * 壳的全局变量
 */
public class CommonVars {

	// 调用方 activity，初始化与支付时设置
	public static Context context = null;

	// 是否 debug
	public static boolean debugMode = false;

	/**
	 * 保存初始化的 activity，检查初始化参数
	 * 
	 * @return 无法保存时返回错误，否则 null
	 */
	public static SDKError initVars(Activity activity, Bundle data) {
		// If either argument is null, context keeps its earlier value and the caller gets the
		// error with code 4096.
		if (activity == null || data == null) {
			return new SDKError("初始化参数为空!", 4096);
		}
		context = activity;
		return null;
	}
}
