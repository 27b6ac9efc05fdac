/*
 * An Android service with no binding interface; onBind returns null, so it can only be started and
 * stopped.
 */
package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 初始化成功后启动、SDKCore.exitSDK 时停止的后台服务，游戏切到后台时使支付进程保持存活
 */
public class SDKService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
