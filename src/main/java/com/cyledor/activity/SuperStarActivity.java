/*
 * Hosts the Unity player and wires the platform SDKs into it. Its first creation in the process
 * records itself as the shared _instance and opens ActivitySDKInit, which calls initSDKs. initSDKs
 * registers the pay init callback, and when that callback fires it starts push, analytics and a
 * version check. Each lifecycle callback forwards to the AnySDK PluginWrapper and to
 * GameUserWrapper before the Unity player's own handling.
 */
package com.cyledor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.anysdk.framework.PluginWrapper;
import com.anysdk.framework.unity.AnySDKActivity;
import com.cyledor.analytics.AnalyticsWrapper;
import com.cyledor.constants.ConfigParams;
import com.cyledor.pay.IAPWrapper;
import com.cyledor.pay.wrapper.IAPSuperStarReult;
import com.cyledor.user.GameUserWrapper;
import com.cyledor.util.Logger;
import com.cyledor.util.ToolUtils;
import com.cyledor.util.VersionHandler;
import com.cyledor.util.VersionTask;
import com.valnetec.CCAnalyse;
import com.cocos.CCPush;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayerNativeActivity;

public class SuperStarActivity extends UnityPlayerNativeActivity {

	static {
		// Loaded when the class is loaded, so the native plugin code exists before initSDKs calls
		// nativeLoadPlugins.
		System.loadLibrary("PluginProtocol");// anysdk
	}

	static Boolean isFinished = false;
	/**
	 * Set in onCreate; initSDKs and its callback use it, so they must run after this activity has
	 * been created.
	 */
	static SuperStarActivity _instance = null;
	static Boolean isShouldStart = true;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		_instance = this;
		ConfigParams.getInstance().init(this);

		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, ConfigParams.getInstance().getFlurryKey());
		FlurryAgent.onStartSession(this);

		if (isShouldStart) {
			isShouldStart = false;

			Intent intent = new Intent(this, ActivitySDKInit.class);
			// REORDER_TO_FRONT reuses an existing ActivitySDKInit instance in the task instead of
			// stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		GameUserWrapper.getInstance().onStart();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		PluginWrapper.onDestroy();
		GameUserWrapper.getInstance().onDestroy();
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		PluginWrapper.onPause();
		GameUserWrapper.getInstance().onPause();
		CCAnalyse.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		PluginWrapper.onResume();
		GameUserWrapper.getInstance().onResume();
		CCAnalyse.onResume(this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
		IAPWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
		GameUserWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
		GameUserWrapper.getInstance().onNewIntent();
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		PluginWrapper.onStop();
		GameUserWrapper.getInstance().onStop();
		super.onStop();

		// The Flurry session is closed after the Unity player has stopped, pairing the
		// onStartSession call in onCreate.
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onRestart() {
		PluginWrapper.onRestart();
		GameUserWrapper.getInstance().onRestart();
		super.onRestart();
	}

	/**
	 * Raises both this class's flag and ActivitySDKInit's, which releases that screen's polling
	 * wait.
	 */
	static void setIsFinished() {
		isFinished = true;
		ActivitySDKInit.setIsFinished();
	}

	public static void initSDKs() {
		PluginWrapper.init(_instance);
		AnySDKActivity.nativeLoadPlugins();
		/* 平台设置 */
		IAPWrapper.setActivity(_instance);
		AnalyticsWrapper.setActivity(_instance);
		// Registered before payInit so the callback is in place when pay initialisation reports
		// completion.
		IAPWrapper.getInstance().setInitCallBack(new IAPWrapper.InitCallBack() {

			@Override
			public void onInitFinished() {
				Logger.d("setInitCallBack onInitFinished");
				isFinished = true;
				ToolUtils.initWeiXinSDK();
				// The same channel id tags push, analytics and the version-check URL.
				String channelId = ToolUtils.getChannelId();
				
				  // Push debug output follows the app's debuggable state.
				  if(Logger.isDebuggable()){
					  CCPush.setDebugMode(true);
				  }

				Logger.d("cocopush appid：" + ConfigParams.getInstance().getCocoPushID());
				//init cocopush
				CCPush.init(_instance.getApplicationContext(), ConfigParams.getInstance().getCocoPushID(),
						channelId);
				CCPush.startPush(_instance);
				
				AnalyticsWrapper.getInstance().init(channelId, ConfigParams.getInstance().getBIAppid());
				VersionHandler vHandler = new VersionHandler(_instance);
				// The version check is built from the ConfigParams app id and this channel, and it
				// reports back through vHandler.
				String url = VersionTask.getVersionInstall(_instance, ConfigParams.getInstance().getAppId(), channelId, false);
				VersionTask task = new VersionTask(url, _instance, vHandler);
				task.execute();
			}
		});
		IAPWrapper.getInstance().payInit();
		IAPWrapper.setIAPResult(new IAPSuperStarReult());
		GameUserWrapper.setActivity(_instance);
		GameUserWrapper.getInstance().SDKinit(_instance);
	}
	
	private void OtherAppKill() {
	}

}
