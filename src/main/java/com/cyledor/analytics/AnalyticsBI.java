/*
 * Sends the game's analytics calls to the CCAnalyse SDK and its account, mission, payment,
 * purchase and virtual-currency classes, using the activity held by the AnalyticsWrapper base
 * class. Calls the SDK has no match for only write a local log line. The order and item reporters
 * read each listed JSON field as a string and convert counts and amounts to numbers. On a missing
 * field or an unparsable number they print the stack trace and report nothing. setAccount alone
 * moves its work to the UI thread.
 */
package com.cyledor.analytics;

import com.cyledor.util.Logger;
import com.valnetec.CCAnalyse;
import com.valnetec.analyse.game.CCAccount;
import com.valnetec.analyse.game.CCMission;
import com.valnetec.analyse.game.CCPayment;
import com.valnetec.analyse.game.CCPurchase;
import com.valnetec.analyse.game.CCVirtualCurrency;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 大数据包装类
 * 
 * 
 */
public class AnalyticsBI extends AnalyticsWrapper {
	
	
	/**
	 * Mirrors the last value passed to setDebugMode; nothing in this class reads it.
	 */
	public boolean isDebug=false;
	@Override
	public void init(final String channel, final String appid) {
		// The SDK takes the app id before the channel, the reverse of this method's parameter
		// order.
		CCAnalyse.init(mActivity, appid, channel);
	}

	/**
	 * 开始新的Session
	 * 
	 */
	@Override
	public void startSession() {
		Logger.d("startSession invoked!");
		// Sessions map onto the SDK's resume and pause hooks; SuperStarActivity also calls these
		// directly in its own onResume and onPause.
		CCAnalyse.onResume(mActivity);
	}

	/**
	 * 结束一个Session
	 * 
	 */
	@Override
	public void stopSession() {
		Logger.d("stopSession invoked!");
		CCAnalyse.onPause(mActivity);
	}

	/**
	 * 设置Session时间间隔（不支持）
	 * 
	 * @param millis间隔时间
	 */
	@Override
	public void setSessionContinueMillis(int millis) {
		Logger.d("BI no support setSessionContinueMillis");
	}

	/**
	 * 设置是否捕获未经处理的异常（不支持）
	 * 
	 * @param isEnabled 如果为真则捕获
	 */
	@Override
	public void setCaptureUncaughtException(boolean isEnabled) {
		Logger.d("BI no support setCaptureUncaughtException");
	}

	/**
	 * 设置是否开启debug模式
	 * 
	 * @param isDebugMode
	 */
	@Override
	public void setDebugMode(boolean isDebugMode) {
		isDebug=isDebugMode;
	    CCAnalyse.setDebugMode(isDebugMode);
	}

	/**
	 * 日志报错
	 * 
	 * @param errorId错误ID
	 * @param message错误信息
	 */
	@Override
	public void logError(String errorId, String message) {

		// Only logged locally and nothing reaches the SDK; a null errorId or message throws
		// NullPointerException from toString.
		Logger.d("logError(" + errorId.toString() + "," + message.toString() + ")invoked!");
	}

	// 下面的操作是逻辑动作专用

	/**
	 * 大数据基本操作
	 */
	/**
	 * 操作记录
	 * 
	 * @param eventId事件ID
	 */
	@Override
	public void logEvent(final String eventId) {
		Logger.d("logEvent(" + eventId.toString() + ") invoked!");
		CCAnalyse.onEvent(eventId,false);
	}

	/**
	 * 操作记录
	 * 
	 * @param eventId事件ID
	 * 
	 * @param paramMap参数列表
	 */
	@Override
	public void logEvent(final String eventId, final Hashtable<String, String> paramMap) {
		Logger.d("logEvent(" + eventId.toString()+paramMap.toString() + " )invoked!");
		// Copied into a new map because a Hashtable<String, String> is not a Map<String, Object>,
		// the type onEvent takes.
		Map<String,Object> params=new HashMap<String,Object>();
		for(String key:paramMap.keySet()){
			params.put(key, paramMap.get(key));
		}
		CCAnalyse.onEvent(eventId, params,false);
	}
	
	/**
	 * 开始计时
	 * @param eventId事件ID
	 */
	@Override
	public void logTimedEventBegin(final String eventId) {
		Logger.d("logTimedEventBegin " + eventId.toString() + "invoked!");
		CCAnalyse.onEventBegin(eventId,false);
	}

	/**
	 * 结束计时
	 * @param eventId事件ID
	 */
	@Override
	public void logTimedEventEnd(final String eventId) {
		Logger.d("logTimedEventEnd  " + eventId.toString() + "invoked!");
		CCAnalyse.onEventEnd(eventId);
	}
	

	/**
	 * 设置帐户信息
	 * 
	 * @param jsonString 参数列表，格式为 key=value&key=value
	 */
	@Override
	public void setAccount(final String jsonString) {

		// Runs on the UI thread, so this method returns before the account is reported, and any
		// parse failure shows only in the stack trace.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Parses key=value pairs split on & and then on =. Only pairs with exactly two
				// parts are kept, so a=b=c and a bare flag are dropped. Account_Name= is dropped
				// too, because split discards the trailing empty part. A repeated key keeps its
				// last value.
				String[] jsonstr = jsonString.split("&");
				HashMap<String, String> maps = new HashMap<String, String>();
				for (String kv : jsonstr) {
					String[] kvs = kv.split("=");
					if (kvs.length == 2) {
						maps.put(kvs[0], kvs[1]);
					}
				}
		
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(maps);
					
					Logger.d("setAccount  " + jsonObject.toString() + "invoked!");
					// Defaults used for absent keys: id 1, level 1, operate 0, and an empty name
					// and server.
					String id = "1";
					String name = "";
					String level = "1";
					String operate = "0";
					String strServer_id = "";

					if (jsonObject.has("Account_Id")) {
						id = jsonObject.getString("Account_Id");
					}
					if(jsonObject.has("Account_Name")){
					name = jsonObject.getString("Account_Name");
					}
					if (jsonObject.has("Account_Level")) {
						level = jsonObject.getString("Account_Level");
					}
					if (jsonObject.has("Account_Operate")) {
						operate = jsonObject.getString("Account_Operate");
					}
					if(jsonObject.has("Server_Id")){
						strServer_id = jsonObject.getString("Server_Id");
					}

					if((id == null) || (name == null) || (level == null) || (operate == null) || (strServer_id == null))
					{
					Logger.e("something is null ");
					}
					
					Logger.d("BI  id:" + id + "name:" + name + "level:" + level + "strServer_id:" + strServer_id + "operate:" + operate);
					CCAccount account = CCAccount.createAccount(id);
					account.setName(name);
					// A non-numeric level such as Account_Level=high throws NumberFormatException;
					// the catch below absorbs it, so no login or logout is sent.
					account.setLevel(Integer.valueOf(level));
					account.setGameServer(strServer_id);
					account.setAccountType("");

					// Any operate value other than login and logout is ignored.
					switch (Integer.valueOf(operate))
					{
					case ACCOUNT_OPERATE_LOGIN:
					  CCAccount.accountLogin(account);
					  break;
					case ACCOUNT_OPERATE_LOGOUT:
					  CCAccount.accountLogout();
					  break;
					}
					

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});

	}

	/**
	 * 关卡事件开始时调用
	 * 
	 * @param paramMap参数列表
	 */
	@Override
	public void startLevel(final Map<String, String> paramMap) {
		Logger.d("startLevel  " + paramMap.get("Level_Id") + "invoked!");
		// A missing Level_Id key passes null to the SDK; failLevel and onChargeFail behave the
		// same for their keys.
		CCMission.onMissionBegin(paramMap.get("Level_Id"));
	}

	/**
	 * 关卡事件完成
	 * 
	 * @param levelID level的ID
	 */
	@Override
	public void finishLevel(final String levelID) {
		Logger.d("finishLevel  " + levelID + "invoked!");
		CCMission.onMissionCompleted(levelID);
	}

	/**
	 * 关卡事件失败
	 * 
	 * @param paramMap参数列表
	 */
	@Override
	public void failLevel(final Map<String, String> paramMap) {
		Logger.d("failLevel Level_Id=>" + paramMap.get("Level_Id") + "|Fail_Reason=>" + paramMap.get("Fail_Reason") + " invoked!");
		CCMission.onMissionFailed(paramMap.get("Level_Id"), paramMap.get("Fail_Reason"));
	}

	

	/**
	 * 充值记录（在请求充值时调用）
	 * 
	 * @param orderInfo参数列表 Order_Id 订单ID String Product_Name 商品名称 String Currency_Amount 消费量，单位元 double
	 *            Currency_Type 类型 String Payment_Type 支付方式ID 如:支付宝 String Virtual_Currency_Amount
	 *            虚拟币购买量 double
	 */
	@Override
	public void onChargeRequest(final JSONObject orderInfo) {
		Logger.d("onChargeRequest  " + orderInfo.toString() + "invoked!");
	// Reports the request only; the success follows later through onChargeSuccess with the same
	// order id.
	charge(orderInfo,false);
	}

	/**
	 * 购买记录（在直接支付成功时调用）
	 * 
	 * @param orderInfo参数列表 Order_Id 订单ID String Product_Name 商品名称 String Currency_Amount 消费量，单位元 double
	 *            Currency_Type 类型 String Payment_Type 支付方式ID 如:支付宝 String Virtual_Currency_Amount
	 *            虚拟币购买量 double
	 */
	@Override
	public void onChargeOnlySuccess(final JSONObject orderInfo) {
		Logger.d("pay  " + orderInfo.toString() + "invoked!");
		charge(orderInfo,true);
	}
	
	@Override
	public void charge(final JSONObject orderInfo,boolean isSuccess) {
		try {
			// getString throws JSONException when a key is missing, so all six fields are
			// required, and the catch then drops the whole report.
			String id = orderInfo.getString("Order_Id");
			String name = orderInfo.getString("Product_Name");
			String pay = orderInfo.getString("Currency_Amount");
			String pType = orderInfo.getString("Currency_Type");
			String pType2 = orderInfo.getString("Payment_Type");
			String cnt = orderInfo.getString("Virtual_Currency_Amount");

			if((id != null) && (name != null) && (pay != null) && (cnt != null) && (pType != null) && (pType2 != null))
			{
				// Currency_Amount is in yuan and is sent multiplied by 100, so "6" becomes 600.0,
				// while Virtual_Currency_Amount is sent as parsed, with "60" sent as 60.0.
				CCPayment.onChargeRequest(id, name,Double.valueOf(pay)*100, pType, Double.valueOf(cnt), pType2);
				// A direct payment that has already succeeded is reported as a success as well.
				if (isSuccess) {
					CCPayment.onChargeSuccess(id);
				}
			} else {
				Logger.e("something is null ");
			}


		} catch (Exception e1) {
			e1.printStackTrace();
		}	
	}

	/**
	 * 充值成功（在充值回调中调用）
	 * 
	 * @param orderID订单ID
	 */
	@Override
	public void onChargeSuccess(final String orderID) {
		Logger.d("onChargeSuccess(" + orderID.toString() + ")invoked!");
		CCPayment.onChargeSuccess(orderID);
	}

	/**
	 * 充值失败（在充值回调中调用）
	 * 
	 * @param paramMap参数列表 Order_Id 订单ID String Fail_Reason 失败原因 String
	 */
	@Override
	public void onChargeFail(final Map<String, String> paramMap) {
		Logger.d("onChargeFail(Order_Id=>" + paramMap.get("Order_Id") + "|Fail_Reason=>" + paramMap.get("Fail_Reason") + ")invoked!");
		// A missing Order_Id or Fail_Reason key passes null to the SDK.
		CCPayment.onChargeFailed(paramMap.get("Order_Id"), paramMap.get("Fail_Reason"));
	}
	
	/**
	 * 
	 * 购买行为（在购买成功时调用）
	 * 
	 * @param orderPurchase
	 *            参数列表 Item_Id 物品ID String Item_Type 物品类别 String Item_Count 消费数量 int Vitural_Currency 物品价格 double
	 *            Currency_Type 货币类型 String
	 */
	@Override
	public void onPurchase(final JSONObject orderPurchase) {
		Logger.d("onPurchase(" + orderPurchase.toString() + ")invoked!");
		try {

			String id = orderPurchase.getString("Item_Id");
			// Item_Type is read and discarded, so a missing key still aborts the report;
			// Currency_Type is likewise required but not sent.
			orderPurchase.getString("Item_Type");
			String cnt = orderPurchase.getString("Item_Count");
			String v_currency = orderPurchase.getString("Vitural_Currency");
			String mType = orderPurchase.getString("Currency_Type");

			if((id != null) && (id != null) && (id != null) && (v_currency != null) && (mType != null))
			{
				// Item_Count must parse as an int, so "3" becomes 3, and Vitural_Currency must
				// parse as a double; a count like "3.5" throws and the purchase is dropped.
				CCPurchase.onPurchase(id, Integer.valueOf(cnt), Double.valueOf(v_currency));
			} else {
				Logger.e("something is null ");
			}



		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 消费行为（在消费成功时调用）
	 * 
	 * @param orderUse参数列表 Item_Id Item_Type Item_Count Use_Reason
	 * 
	 */
	@Override
	public void onUse(final JSONObject orderUse) {
		Logger.d("onUse(" + orderUse.toString() + ")invoked!");
		try {
			String id = orderUse.getString("Item_Id");
			String iType = orderUse.getString("Item_Type");
			String cnt = orderUse.getString("Item_Count");
			String reason = orderUse.getString("Use_Reason");

			if((id != null) && (iType != null) && (cnt != null) && (reason != null))
			{
				// Only the id and count are sent, but Item_Type and Use_Reason must still be
				// present or getString throws first.
				CCPurchase.onUse(id, Integer.valueOf(cnt));
			} else {
				Logger.e("something is null ");
			}



		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * 奖励记录
	 * 
	 * @param orderReward
	 *            参数列表 Item_Id 物品ID String Item_Type 物品类别 String Item_Count 奖励数量 int Use_Reason
	 *            使用原因 String
	 */
	@Override
	public void onReward(final JSONObject orderReward) {
		Logger.d("onReward(" + orderReward.toString() + ")invoked!");
		try {
			String id = orderReward.getString("Item_Id");
			String type = orderReward.getString("Item_Type");
			String cnt = orderReward.getString("Item_Count");
			String reward_reason = orderReward.getString("Use_Reason");

			if((id != null) && (type != null) && (cnt != null) && (reward_reason != null))
			{
				// The item id is required but not sent; the count is parsed as a double, so "5"
				// becomes 5.0, and is passed with the reason and the item type.
				CCVirtualCurrency.onReward(Double.valueOf(cnt), reward_reason, type);
			} else {
				Logger.e("something is null ");
			}


		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
