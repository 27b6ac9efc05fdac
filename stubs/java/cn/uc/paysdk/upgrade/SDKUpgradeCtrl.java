// Stand-in for the UC pay SDK's upgrade control: no core module is ever downloaded here.
package cn.uc.paysdk.upgrade;

import android.content.Context;

import cn.uc.paysdk.utils.SDKLog;

public class SDKUpgradeCtrl {

	private static final String TAG = "SDKUpgradeCtrl";

	public SDKUpgradeCtrl(Context context) {
	}

	/** Looks for a downloaded core module to install; there is none, the built-in core stays. */
	public void checkDownloaded() {
		SDKLog.d(TAG, "no downloaded core module");
	}
}
