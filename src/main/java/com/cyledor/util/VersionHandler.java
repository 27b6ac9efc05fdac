/*
 * Parses the answer posted to it, compares the version string with the installed versionName and,
 * when they differ, shows an update dialog through ToolUtils. It reacts only to MSG_VERSION.
 */
package com.cyledor.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/**
 * Receives the game server's version answer on the UI thread:
 * {"status":"ok","data":{"version":"1.1","url":"http://..."}}. A version other than the installed
 * one offers the update, whose url is opened on yes.
 */
public class VersionHandler extends Handler {
	static final int MSG_VERSION = 1;
	private final Activity mActivity;

	public VersionHandler(Activity activity) {
		// Bound to the main looper, so handleMessage and the dialog run on the UI thread whichever
		// thread builds the handler.
		super(Looper.getMainLooper());
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes, and answers that are null or empty, are ignored.
		if (msg.what != MSG_VERSION || msg.obj == null || "".equals(msg.obj)) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (!"ok".equals(json.getString("status"))) {
				return;
			}
			JSONObject data = json.getJSONObject("data");
			String version = data.getString("version");
			final String url = data.getString("url");
			String installed = mActivity.getPackageManager()
					.getPackageInfo(mActivity.getPackageName(), 0).versionName;
			// Only plain string equality is tested, so a server "1.0" against an installed "1.1"
			// still prompts.
			if (version.equals(installed) || url.equals("")) {
				return;
			}
			ToolUtils.showAlertDialog(mActivity, "发现新版本" + version + "，是否更新？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}, null, "更新");
		} catch (Exception e) {
			// Malformed JSON, a missing key or a failed package lookup ends up here and is logged,
			// with no dialog shown.
			Logger.e(e.toString());
		}
	}
}
