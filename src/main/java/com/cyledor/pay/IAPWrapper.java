/*
 * Base for payment backends; getInstance picks one concrete subclass from the operator type in
 * ConfigParams and keeps it as a process-wide singleton. Callers set the activity and the IReult
 * listener, call payInit to run the subclass's init on the UI thread, then call purchaseProduct to
 * start a purchase. Subclasses report outcomes through sendPayCallBack, which posts a Message to
 * EvenvHandle, and that handler calls the listener. Every UI-thread step depends on the static
 * _activity, so setActivity has to come before getInstance and payInit.
 */
package com.cyledor.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyledor.constants.ConfigParams;
import com.cyledor.util.Logger;

import java.util.HashMap;

public abstract class IAPWrapper 
{
	protected EvenvHandle payHandler = null;
	public static IAPWrapper instance = null;
	static protected boolean isUnityDevelop = true;
	public static Activity _activity = null;
	private static HashMap<String, String> classNameMap = null;
	private static IReult mIPayReult = null;
	
	public static interface InitCallBack {
		void onInitFinished();
	}
	
	protected InitCallBack mInitCallBack;
	public void setInitCallBack(InitCallBack _callBack) {
		mInitCallBack = _callBack;
	}
	
	public enum EPayType
	{
		ETypeCMCC,
		ETypeCUCC,
		ETypeCTCC,
		ETypeNO,
		ETypeError
	}
	
	/**
	 * The handler is created inside runOnUiThread so that it binds to the main looper. If
	 * _activity is still null, the runnable is dropped and payHandler stays null, and
	 * sendPayCallBack then fails.
	 */
	protected IAPWrapper() 
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if ( payHandler == null) {
					payHandler = new EvenvHandle();
				}			
			}
			
		});
	
	}
	public static void setActivity(Activity _activity2)
	{
		_activity = _activity2;
	}
	
	public static Activity getActivity() {
		
		return _activity;
	}
	public static void setIAPResult(IReult _result)
	{
		mIPayReult = _result;
	}
	/**
	 * Values for Message.what in sendPayCallBack. The handler maps Error, Faild and TimeOut to
	 * purchaseFailed, Cancel to purchaseCancel and ExitApp to exitApp, while Payed only logs.
	 */
	protected interface PayCallBackEmum
	{
		int ECallBackError = 0;
		int ECallBcakPayed = 1;
		int ECallBcakSuccess = 2;
		int ECallBackFaild = 3;
		int ECallBackTimeOut = 4;
		int ECallBackCancel = 5;
		int ECallBackExitApp = 6;
	};
	
	class EvenvHandle extends Handler
	{
		/**
		 * Calls the listener set by setIAPResult without a null check, so the listener must be
		 * registered before any callback is sent; codes outside the enum are ignored.
		 */
		public void handleMessage(Message msg)
		{
			Object obj = msg.obj;
			switch(msg.what)
			{
			case PayCallBackEmum.ECallBackError:
				mIPayReult.purchaseFailed(obj);
				Logger.i("ECallBackCancel");
				break;
			case PayCallBackEmum.ECallBcakPayed:
				Logger.i("\u5df2\u652f\u4ed8");
				break;
			case PayCallBackEmum.ECallBcakSuccess:
				Logger.i("ECallBcakSuccess");
				mIPayReult.purchaseSuccessful(obj);
				break;
			case PayCallBackEmum.ECallBackFaild:
				mIPayReult.purchaseFailed(obj);
				Logger.i("ECallBackCancel");
				break;
		
			case PayCallBackEmum.ECallBackTimeOut:
				mIPayReult.purchaseFailed(obj);
				Logger.i("ECallBackCancel");
				break;
			case PayCallBackEmum.ECallBackCancel:
				Logger.i("ECallBackCancel");
				mIPayReult.purchaseCancel(obj);
				break;	
				
			case PayCallBackEmum.ECallBackExitApp:
				Logger.i("ECallBackExitApp");
				mIPayReult.exitApp(obj);
				break;	
			}
		}
	}
	
	protected void sendPayCallBack(int flag,Object obj)
	{
		Message msg = new Message();
		msg.what = flag;
		msg.obj = obj;
		payHandler.sendMessage(msg);
	}


	public abstract void init();
	public abstract int getPayType();
	public abstract boolean isEtype();
	
	/**
	 * Does nothing unless the subclass's isEtype returns true. Otherwise both the two- and
	 * four-argument buyItem run on the UI thread, so a subclass overrides whichever form it needs
	 * and the other remains an empty default.
	 */
	public void purchaseProduct(final String orderID,final String itemId, final String proudctName, final String productPrice) 
	{
		Logger.i("orderID:"+orderID+"itemId:"+itemId+"cyledorPayId:"+IAP.getCyledorChargeID(itemId));
		if(isEtype())
		{
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					buyItem(orderID,itemId);
					buyItem(orderID,itemId,proudctName,productPrice);
				}
				
			});
		
		}
	}
	public void buyItem(String itemId) 
	{
		
	}
	
	public void buyItem(String orderID,String itemId) 
	{
		
	}
	public void buyItem(String orderID,String itemId, String proudctName, String productPrice) 
	{
		
	}
	public void payInit()
	{
		Logger.i("payInit");
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				init();
			}
		});
	}
	public void getMoreGame()
	{
		Log.e("moregame", "moregame4");
	}
	public void exitGame()
    {
           
    }
	
	public boolean isSound(){
		
		return true;
	}
	public String getChannelId()
	{
		return "999999";
	}
	public String getOpType()
	{
		return ConfigParams.getInstance().getOpType();
	}
	
	

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	
    }
	/**
	 * With no activity set, the runnable is skipped rather than run on the current thread.
	 */
	protected void runOnUiThread(Runnable runable) {
		if (_activity != null) {
		   _activity.runOnUiThread(runable);
		}
    }

	private static void initHashMap()
	{
		classNameMap = new HashMap<String, String>();
		// Several editions share IAPCocosPayWrapper; only CMGC, EGAME, NONE and UCPAY map to a
		// class of their own.
		classNameMap.put("EDITON_CMGC", "com.cyledor.pay.wrapper.IAPCMWrapper");
		classNameMap.put("EDITON_EGAME", "com.cyledor.pay.wrapper.IAPDXWrapper");
		classNameMap.put("EDITON_CU", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_MM", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_NONE", "com.cyledor.pay.wrapper.IAPEmptyWrapper");
		classNameMap.put("EDITON_ANYSDK", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_COCO", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_BAIDU", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_UC", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_TUDOU", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_UCPAY", "com.cyledor.pay.wrapper.IAPUCPayWrapper");
		classNameMap.put("EDITON_WIFI", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
		classNameMap.put("EDITON_SOHU", "com.cyledor.pay.wrapper.IAPCocosPayWrapper");
	}
	
	/**
	 * Builds the class-name map, then loads the subclass for the configured op type by reflection.
	 * An op type missing from the map gives a null class name, so Class.forName throws. The
	 * exception is logged, instance stays null, and the next call tries again.
	 */
	public static IAPWrapper getInstance()
	{
		
		if (instance == null) 
		{
			initHashMap();
			String strType = ConfigParams.getInstance().getOpType();
			String className;
			
			// instantiate the wrapper class mapped to the configured operator edition
			try {
				className = classNameMap.get(strType);
				instance = (IAPWrapper) Class.forName(className).newInstance();
			} 
			catch (Exception e) 
			{
				Logger.i("exception occur in getInstance()"+e.toString());
			} 
			
		}
		return instance;
	}	
}
