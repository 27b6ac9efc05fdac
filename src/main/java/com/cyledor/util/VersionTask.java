/*
 * Builds the version-check URL and runs the request on a new thread, then posts the raw answer to
 * the given VersionHandler as a MSG_VERSION message.
 */
package com.cyledor.util;

import android.app.Activity;

import com.cyledor.constants.ConfigParams;

/**
 * Asks the game server for the current version off the UI thread and hands the answer to a
 * VersionHandler.
 */
public class VersionTask {
	private final String mUrl;
	private final Activity mActivity;
	private final VersionHandler mHandler;

	public VersionTask(String url, Activity activity, VersionHandler handler) {
		mUrl = url;
		mActivity = activity;
		mHandler = handler;
	}

	/**
	 * ?P2/ver/path=渠道编号&appid=应用编号&ver=已安装版本&manual=是否玩家手动检查(1/0)
	 */
	public static String getVersionInstall(Activity activity, String appId, String channelId, boolean manual) {
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Logger.e(e.toString());
		}
		// For example, channelId "5", appId "9", installed version "1.1" and manual true give
		// ?P2/ver/path=5&appid=9&ver=1.1&manual=1 after the game server address. A failed lookup
		// leaves ver empty.
		return ConfigParams.getInstance().getGameServer() + "?P2/ver/path=" + channelId
				+ "&appid=" + appId
				+ "&ver=" + version
				+ "&manual=" + (manual ? 1 : 0);
	}

	public void execute() {
		// With no network nothing is posted, so the handler never receives a message for this
		// check.
		if (!ToolUtils.isNetworkConnected(mActivity)) {
			Logger.i("VersionTask: no network");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String result = ToolUtils.getResultJsonValue(mUrl);
				Logger.i("VersionTask:" + result);
				// The handler's main looper delivers the message on the UI thread.
				mHandler.obtainMessage(VersionHandler.MSG_VERSION, result).sendToTarget();
			}
		}.start();
	}
}
