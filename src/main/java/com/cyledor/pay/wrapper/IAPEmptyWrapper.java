package com.cyledor.pay.wrapper;

import com.cyledor.pay.IAPWrapper;
import com.cyledor.util.Logger;
import com.cyledor.util.ToolUtils;

/**
 * 没有sim卡时的包装类
 */
public  class IAPEmptyWrapper extends IAPWrapper{
	
	/**
	 * Fallback wrapper used when there is no SIM card. Init completes at once, and every purchase
	 * is answered as failed.
	 */
	@Override
	public void init(){
		Logger.d("IAPEmptyWrapper init");
		if(mInitCallBack != null){
			mInitCallBack.onInitFinished();
		}
	}
	
	/**
	 * @return 是否是空类实例
	 */
	@Override
	public boolean isEtype(){
		return true;
	}

	@Override
	public void buyItem(String orderID, String itemId) {
		ToolUtils.showAlertDialog(_activity, "请使用SIM卡！！");
		// Fires the pay callback straight after the dialog is shown, so the caller is never left
		// waiting for a result.
		sendPayCallBack(PayCallBackEmum.ECallBackFaild, itemId);
	}
	

	@Override
	public int getPayType() {
		return 0;
	}
	
}
