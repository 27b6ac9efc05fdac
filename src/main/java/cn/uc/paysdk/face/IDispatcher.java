package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * 核心模块的命令分发器
 */
public interface IDispatcher {

	/**
	 * 执行命令
	 * 
	 * @param command Commands 中的命令名
	 * @param data 参数
	 * @param activity 调用方 activity
	 * @param listener 结果回调
	 */
	void invoke(String command, Bundle data, Activity activity, SDKCallbackListener listener);
}
