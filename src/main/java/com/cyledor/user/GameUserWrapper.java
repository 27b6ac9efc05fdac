/*
 * Picks and holds one user-account adapter per process. getInstance builds a table from operator
 * type to class name, looks up the type from ConfigParams and creates the mapped class by
 * reflection; a type missing from the table falls back to the EDITON_NONE entry. Subclasses
 * override the SDK init, login, exit and Activity lifecycle hooks, which do nothing here. The
 * Activity is kept in a static field that setActivity must fill before subclass hooks that use
 * _activity run, and an optional InitCallBack is stored for subclasses to report when init is
 * done.
 */
package com.cyledor.user;

import android.app.Activity;
import android.content.Intent;

import com.cyledor.constants.ConfigParams;
import com.cyledor.util.Logger;

import java.util.HashMap;

abstract public class GameUserWrapper {

	/**
	 * Set only by getInstance; it stays null if reflective creation failed, so the next
	 * getInstance call tries again.
	 */
	public static GameUserWrapper instance = null;
	public static Activity _activity = null;
	protected static boolean isUnityDevelop = true;
	
	protected InitCallBack mInitCallBack;
	
	public void setInitCallBack(InitCallBack callBack){
		mInitCallBack = callBack;
	};
	
	/**
	 * The base class never calls it; subclasses use mInitCallBack to report that their init has
	 * finished.
	 */
	public static interface InitCallBack{
		public void onInitFinished();
	};
	
	protected GameUserWrapper() {
		
	}

	/**
	 * @discription 设置Activity
	 * @param activity
	 */
	public static void setActivity(Activity activity) {
		_activity = activity;
	}

	/**
	 * @discription get a activity
	 * @return a activity
	 */
	public static Activity getActivity() {
		return _activity;
	}

	/**
	 * @discription get a User Wrapper
	 * @return instance
	 */
	public static GameUserWrapper getInstance() {
		if (null == instance) {
			initHashMap();
			// For example EDITON_UC maps to UCUserWrapper, while an operator type absent from the
			// table is replaced by EDITON_NONE and so gets EmptyUserWrapper.
			String strType = ConfigParams.getInstance().getOpType();
				
			try {
				String className = classNameMap.get(strType);
				// 空类型包装器
				if (null == className) {
					// 默认为不付费包装
					strType = "EDITON_NONE";
					className = classNameMap.get(strType);
					// The class needs an accessible no-argument constructor for newInstance; any
					// failure, including a class that cannot be found, is only logged and
					// getInstance returns null.
					instance = (GameUserWrapper) Class.forName(className).newInstance();
				} else {
					instance = (GameUserWrapper) Class.forName(className).newInstance();
				}
			} catch (Exception e) {
				Logger.i("exception occur in getInstance()" + e.toString());
			}
			
			
		}
		return instance;
	}
	
	/**
	 * @discription 初始化注册类名映射表
	 */
	private static HashMap<String, String> classNameMap = null; 

	/**
	 * The table is rebuilt on each getInstance call that finds no instance yet; several operator
	 * types share EmptyUserWrapper.
	 */
	private static void initHashMap() {
		classNameMap = new HashMap<String, String>();
		
		classNameMap.put("EDITON_CMGC", "com.cyledor.user.wrapper.EmptyUserWrapper");
		classNameMap.put("EDITON_EGAME", "com.cyledor.user.wrapper.EmptyUserWrapper");
		classNameMap.put("EDITON_CU", "com.cyledor.user.wrapper.EmptyUserWrapper");
		classNameMap.put("EDITON_MM", "com.cyledor.user.wrapper.EmptyUserWrapper");
		// 无支付包装器
		classNameMap.put("EDITON_NONE", "com.cyledor.user.wrapper.EmptyUserWrapper");
		classNameMap.put("EDITON_BAIDU", "com.cyledor.user.wrapper.BaiduUserWrapper");
		classNameMap.put("EDITON_UC","com.cyledor.user.wrapper.UCUserWrapper");
		classNameMap.put("EDITON_TUDOU","com.cyledor.user.wrapper.TudouUserWrapper");
		classNameMap.put("EDITON_UCPAY", "com.cyledor.user.wrapper.UCPayUserWrapper");
		
		classNameMap.put("EDITON_WIFI", "com.cyledor.user.wrapper.EmptyUserWrapper");
		
		//搜狐SDK
		classNameMap.put("EDITON_SOHU", "com.cyledor.user.wrapper.EmptyUserWrapper");
	}

	/**
	 * @discription 调用sdk等初始化
	 */
	public void SDKinit(Activity activity) {

	}
	
	/**
	 * @discription 用户登录
	 */
	public void userLogin() {
		
	}
	
	/**
	 * @discription sdk内暂停
	 */
	public void onPause(){
		
	}
	
	/**
	 * @discription 游戏退出
	 */
	public void GameExit() {
		
	}
	
	
	// Activity的onActivityResult
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}

	// Activity的onNewIntent
	public void onNewIntent(){
		
	}
	
	// Activity的onStop
	public void onStop(){
		
	}
	

	// Activity的onStart
	public void onStart(){
	
	}
	

	// Activity的onRestart
	public void onRestart(){
		
	}
	

	// Activity的onResume
	public void onResume(){
		
	}
	

	// Activity的onDestroy
	public void onDestroy(){
		
	}
}
