/*
 * Holds the launch on a keep-screen-on screen while the platform SDKs initialise, then returns to
 * SuperStarActivity. Only the first creation in the process calls SuperStarActivity.initSDKs. The
 * op type then picks a background polling thread, which calls startGameActivity once it sees a
 * static flag raised by setIsFinished or setIsThirdFinished, or when its wait times out.
 */
package com.cyledor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.cyledor.constants.ConfigParams;
import com.cyledor.util.Logger;

public class ActivitySDKInit extends Activity {
	/**
	 * Raised from SDK callbacks and read by the polling threads; startGameActivity clears both so
	 * a later wait starts unset.
	 */
	static Boolean isFinished = false;
	static Boolean isThirdFinished = false;
	static Boolean isShouldStart = true;
	String opType = "";
	int mcount = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d("ActivitySDKInit");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (isShouldStart) {
			isShouldStart = false;
			SuperStarActivity.initSDKs();
			opType = ConfigParams.getInstance().getOpType();
			Logger.d("ActivitySDKInit opType ==== " + opType);

			// The TUDOU, UC and BAIDU op types start no thread, so this method returns without
			// launching the game.
			if (opType.equals("EDITON_UCPAY")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Polls every 100 ms from mcount 50 and times out on the 152nd poll, when
						// mcount reaches 201, after about 15 seconds; the third-party flag is
						// checked first and adds a one-second pause.
						while (true) {
							try {
								Thread.sleep(100);
							} catch (Exception e) {

							}
							Logger.d("ActivitySDKInit "+opType+" mcount ==== " + mcount);

							if (isThirdFinished) {
								Logger.d("ActivitySDKInit UCPAY initDone ==== ");
								try {
									Thread.sleep(1000);
								} catch (Exception e) {

								}
								startGameActivity();
								break;
							}

							if (mcount > 200) {
								Logger.d("ActivitySDKInit TIMEOUt ==== ");
								startGameActivity();
								break;

							}
							mcount += 1;
						}
					}
				}).start();
			} else if (!opType.equals("EDITON_TUDOU") && !opType.equals("EDITON_UC")
					&& !opType.equals("EDITON_BAIDU")) {
				// This wait counts its own polls from 0: about four seconds for the SDKs.
				mcount = 0;
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {

							}

							// Passes on the fourth poll, when the SDKs have not reported by then.
							if (mcount > 2) {
								startGameActivity();
								break;
							}

							if (isFinished) {
								Logger.d("ActivitySDKInit anysdk" + " ====init Done ");
								startGameActivity();
								break;
							}

							mcount += 1;
						}
					}
				}).start();
			}
		} else {
			Logger.d("ActivitySDKInit " + " do not need init anymore ==== ");
			startGameActivity();
		}

	}

	public static void setIsFinished() {
		Logger.d("ActivitySDKInit$$setIsFinished");
		isFinished = true;
	}

	public static void setIsThirdFinished() {
		Logger.d("ActivitySDKInit$$setIsThirdFinished");
		isThirdFinished = true;
	}

	/**
	 * Called from a polling thread in the wait paths. CLEAR_TOP with SINGLE_TOP hands the intent
	 * to the existing SuperStarActivity's onNewIntent instead of making a new instance, and finish
	 * removes this screen.
	 */
	private void startGameActivity() {
		isFinished = false;
		isThirdFinished = false;
		Logger.d("ActivitySDKInit" + " startGameActivity");

		Intent intent = new Intent(this, SuperStarActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the current resources rather than newConfig and only prints the orientation
		// constant.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){  
			System.out.println("ORIENTATION_LANDSCAPE=" + Configuration.ORIENTATION_LANDSCAPE); 
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {  
			System.out.println("ORIENTATION_PORTRAIT=" + Configuration.ORIENTATION_PORTRAIT);
			}
		super.onConfigurationChanged(newConfig);
	}
}
