/*
 * Defines the set of calls every analytics back end must provide (accounts, events, timed events,
 * errors, sessions, levels and payments), plus a lazily created shared instance. getInstance loads
 * the class named by ConfigParams.getAnalyticType() through reflection. That class must therefore
 * be a concrete subclass with an accessible no-argument constructor. setActivity stores one
 * Activity in a static field that every subclass can read.
 */
package com.cyledor.analytics;

import android.app.Activity;

import com.cyledor.constants.ConfigParams;
import com.cyledor.util.Logger;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public abstract class AnalyticsWrapper {
	public static final int ACCOUNT_OPERATE_LOGIN 	= 0;
	public static final int ACCOUNT_OPERATE_LOGOUT 	= 1;
	/**
	 * Shared through a static field by all subclasses; it stays null until setActivity is called.
	 */
	protected static Activity mActivity 			= null;
	public static AnalyticsWrapper instance = null;
	public static void setActivity (Activity _activity){
		mActivity = _activity;
	}
	public static AnalyticsWrapper getInstance() {
		if(instance == null) {
			String analyticType = ConfigParams.getInstance().getAnalyticType();
			try {
				// If loading, construction or the cast fails, the exception is only logged and
				// instance stays null. getInstance then returns null, and the next call repeats
				// the lookup.
				instance = (AnalyticsWrapper) Class.forName(analyticType).newInstance();
			} catch (Exception e) {
				Logger.i("exception occur in getInstance()" + e.toString());
			}
		}
        return instance;
    }

	public abstract void init(String _channelid, String _appid);

	public abstract void setAccount(String _account);
	public abstract void logEvent(String _eventName, Hashtable<String, String> _valueList);
	public abstract void logEvent(String _eventName);
	public abstract void logTimedEventBegin(String _eventName);
	public abstract void logTimedEventEnd(String _eventName);
	public abstract void logError(String _error, String _cause);

	public abstract void setCaptureUncaughtException(boolean capture);
	public abstract void startSession();
	public abstract void stopSession();
	public abstract void setSessionContinueMillis(int msecond);
	public abstract void setDebugMode(boolean mode);
	
	public abstract void startLevel(Map<String, String> _levelList);
	public abstract void failLevel(Map<String, String> _levelList);
	public abstract void finishLevel(String _levelName);

	public abstract void charge(JSONObject _consume, boolean _isSuccess);
	public abstract void onChargeRequest(JSONObject _buy);
	public abstract void onChargeSuccess(String order_id);
	public abstract void onChargeOnlySuccess(JSONObject _buy);
	public abstract void onChargeFail(Map<String, String> _errorList);
	public abstract void onPurchase(JSONObject _buy);
	public abstract void onReward(JSONObject _buy);
	public abstract void onUse(JSONObject _buy);
}
