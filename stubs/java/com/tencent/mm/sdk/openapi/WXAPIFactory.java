// Stand-in for WeChat's API factory: the api looks for the installed WeChat package and hands a share to it as an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(String id) {
				// Only stores the id and always returns true; the WeChat SDK's registerApp can
				// return false, as when WeChat is not installed.
				registeredId = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("appId", registeredId);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("scene", req.scene);
				if (req.message != null) {
					intent.putExtra("thumbData", req.message.thumbData);
					if (req.message.mediaObject instanceof WXImageObject) {
						intent.putExtra("imagePath", ((WXImageObject) req.message.mediaObject).imagePath);
					}
				}
				context.startActivity(intent);
				return true;
			}
		};
	}
}
