/*
 * Logs the WeChat pay result that arrives as an in-app broadcast, writing its error code and error
 * string. One shared instance comes from getSdkListener. init registers it on the application
 * context, and a later init with the same application context returns without registering it
 * again.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.uc.paysdk.log.Logger;

/**
 * 壳的广播监听：接收 SDKActivity 转发的微信支付结果(WECHAT_PAY_BROADCAST)并记入日志
 */
public class SdkListener extends BroadcastReceiver {

	// 日志 TAG
	private static final String TAG = "SdkListener";

	/**
	 * The one shared instance, created lazily under the class lock by getSdkListener.
	 */
	private static SdkListener sListener = null;

	// 已注册到的应用上下文
	private Context registered = null;

	public static synchronized SdkListener getSdkListener() {
		if (sListener == null) {
			sListener = new SdkListener();
		}
		return sListener;
	}

	/**
	 * 在应用上下文上注册一次，重复初始化不会重复注册
	 */
	public synchronized void init(Activity activity) {
		Context app = activity.getApplicationContext();
		if (registered == app) {
			return;
		}
		IntentFilter filter = new IntentFilter(SDKActivity.WECHAT_PAY_BROADCAST);
		// From API 33 a receiver registered at run time must say whether it is exported. Not
		// exported means only broadcasts from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(this, filter);
		}
		registered = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras that are missing print as null, for example
		// wechat_errcode=null&wechat_errstr=null.
		Logger.a(TAG, "SdkListener", "onReceive", "wechat_errcode="
				+ intent.getStringExtra(SDKActivity.WECHAT_PAY_ERRCODE) + "&wechat_errstr="
				+ intent.getStringExtra(SDKActivity.WECHAT_PAY_ERRSTR), false);
	}
}
