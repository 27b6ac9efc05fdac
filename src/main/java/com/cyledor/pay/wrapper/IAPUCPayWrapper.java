/*
 * Connects the game's pay wrapper to the SDK in cn.uc.paysdk. init passes the channel, game id, a
 * user id and the game SDK version, and buyItem starts a payment with the product name, amount and
 * app label. exitGame shuts the SDK down. The SDK's answers come back through SDKCallbackListener
 * and are turned into the wrapper's init and pay callbacks.
 */
package com.cyledor.pay.wrapper;

import android.content.Intent;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.cyledor.activity.ActivitySDKInit;
import com.cyledor.constants.ConfigParams;
import com.cyledor.pay.IAPWrapper;
import com.cyledor.util.Logger;
import com.cyledor.util.ToolUtils;

/**
 * UC 支付(EDITON_UCPAY)的包装类
 */
public class IAPUCPayWrapper extends IAPWrapper {

	/**
	 * Initialises the UC pay SDK. Its answer comes on the SDK's own thread, so the ready flag and
	 * the init callback are handed to the UI thread.
	 */
	@Override
	public void init() {
		Logger.d("IAPUCPayWrapper init");
		Intent data = new Intent();
		data.putExtra("channel_id", getChannelId());
		data.putExtra("game_id", ConfigParams.getInstance().getAppId());
		// The user id is the MD5 of the local MAC address, so the same address gives the same id
		// on each run.
		data.putExtra("user_id", ToolUtils.encodeMD5String(ToolUtils.getLocalMacAddress(_activity)));
		data.putExtra("game_sdk_ver", ToolUtils.getVersion());
		try {
			SDKCore.initSDK(_activity, data, new SDKCallbackListener() {

				@Override
				public void onSuccessful(int resultCode, Response response) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ActivitySDKInit.setIsThirdFinished();
							// The init callback is optional; when it is unset, only the finished
							// flag is set.
							if (mInitCallBack != null) {
								mInitCallBack.onInitFinished();
							}
						}
					});
				}

				@Override
				public void onErrorResponse(SDKError error) {
					// A failed init is only logged; setIsThirdFinished and the init callback do
					// not run on this path.
					Logger.e("IAPUCPayWrapper", "init failed: " + error.getCode() + " " + error.getMessage());
				}
			});
		} catch (SDKError e) {
			Logger.e("IAPUCPayWrapper", "init failed: " + e.getMessage());
		}
	}

	@Override
	public boolean isEtype() {
		return true;
	}

	/**
	 * Any answer but the SDK's success, a refused request included, ends as a failed purchase.
	 */
	@Override
	public void buyItem(String orderID, final String itemId, String proudctName, String productPrice) {
		Intent data = new Intent();
		data.putExtra("product_name", proudctName);
		// The price string is passed through unchanged as order_amount.
		data.putExtra("order_amount", productPrice);
		data.putExtra("app_name", _activity.getApplicationInfo().loadLabel(_activity.getPackageManager()).toString());
		try {
			SDKCore.pay(_activity, data, new SDKCallbackListener() {

				@Override
				public void onSuccessful(int resultCode, Response response) {
					// itemId is final so that the anonymous listener can report which item this
					// result belongs to.
					sendPayCallBack(PayCallBackEmum.ECallBcakSuccess, itemId);
				}

				@Override
				public void onErrorResponse(SDKError error) {
					Logger.e("IAPUCPayWrapper", "pay failed: " + error.getCode() + " " + error.getMessage());
					sendPayCallBack(PayCallBackEmum.ECallBackFaild, itemId);
				}
			});
		} catch (Exception e) {
			// A throw from pay itself gets the same failure callback as an error answer.
			Logger.e("IAPUCPayWrapper", "pay failed: " + e.getMessage());
			sendPayCallBack(PayCallBackEmum.ECallBackFaild, itemId);
		}
	}

	@Override
	public void exitGame() {
		SDKCore.exitSDK(_activity);
	}

	@Override
	public int getPayType() {
		return 0;
	}
}
