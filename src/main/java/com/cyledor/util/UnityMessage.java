package com.cyledor.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lazy singleton that calls UnityPlayer.UnitySendMessage through reflection, so Unity classes are
 * not needed at compile time.
 */
public class UnityMessage {
	private static UnityMessage mUnityMessage = null;
	
	protected Class<?> _unityPlayerClass = null;
	protected Method _unitySendMessageMethod = null;

	private UnityMessage() {

	}

	/**
	 * 
	 * @Title: getInstance
	 * @Description: 获取实例
	 * @return UnityMessage 返回类型
	 */
	public static UnityMessage getInstance() {
		// Not synchronized, so a race on first use can create two instances.
		if (null == mUnityMessage) {
			mUnityMessage = new UnityMessage();
		}
		return mUnityMessage;
	}

	/**
	 * 
	 * @Title: unitySendMessage
	 * @Description: 发送消息
	 * @param objectName
	 * @param MethodName
	 */
	public void unitySendMessage(String objectName, String MethodName) {
		unitySendMessage(objectName, MethodName, null);
	}

	/**
	 * 
	 * @Title: unitySendMessage
	 * @Description: 发送消息
	 * @param objectName 物件名称
	 * @param method 函数名
	 * @param msg 参数
	 */
	public void unitySendMessage(String objectName, String method, String msg) {
		if (null == msg) {
			// A null message is sent as an empty string.
			msg = "";
		}
		
		if (null == _unityPlayerClass)
		{
			// The lookup runs only while the class is still unresolved. If it fails, it is retried
			// on the next call.
			try {
				// Use reflection to remove dependence of UnityPlayer.jar
				if (null == _unityPlayerClass)
				{
					_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
					_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
				}
			} catch (Exception e) {
				Logger.e(e.toString());
			}
		}
			
		// When the method could not be resolved, the message is dropped and only an error is
		// logged.
		if (null != _unitySendMessageMethod)
		{
			try {
				// Use reflection to remove dependence of UnityPlayer.jar
				_unitySendMessageMethod.invoke(null, objectName, method, msg);
			} catch (IllegalArgumentException e) {
				Logger.e(e.toString());
			} catch (IllegalAccessException e) {
				Logger.e(e.toString());
			} catch (InvocationTargetException e) {
				Logger.e(e.toString());
			}
		}
		else
		{
			Logger.e("_unitySendMessageMethod is null");
		}
	}
}
