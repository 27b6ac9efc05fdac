/*
 * Forwards purchase results and app exit to the Unity object named in objectName as fixed
 * query-style strings: pay success, failure and cancel go to the pay method with codes 0, 1 and 2,
 * and exit goes to the user method with code 12.
 */
package com.cyledor.pay.wrapper;

import com.cyledor.pay.IReult;
import com.cyledor.util.UnityMessage;

public class IAPSuperStarReult implements IReult{

	public String objectName = "Game";
	public String payMethodName = "IAPExternalCall";
	public String userMethodName = "UserExternalCall";

	
	/**
	 * The obj argument is not read by any callback here, so every call of a given kind sends the
	 * same message.
	 */
	@Override
	public void purchaseSuccessful(Object obj) {
		UnityMessage.getInstance().unitySendMessage(objectName, payMethodName, "code=0&msg=paySuccessful");
	}

	@Override
	public void purchaseCancel(Object obj) {
		UnityMessage.getInstance().unitySendMessage(objectName, payMethodName, "code=2&msg=payCancel");
	}

	@Override
	public void purchaseFailed(Object obj) {
		UnityMessage.getInstance().unitySendMessage(objectName, payMethodName, "code=1&msg=payFailed");
	}

	@Override
	public void exitApp(Object obj) {
		UnityMessage.getInstance().unitySendMessage(objectName, userMethodName, "code=12&msg=exit app");
	}

}
