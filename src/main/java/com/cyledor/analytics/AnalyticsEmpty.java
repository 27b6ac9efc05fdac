package com.cyledor.analytics;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 空的大数据包装类
 * 
 * 
 */
public class AnalyticsEmpty extends AnalyticsWrapper {
	@Override
	public void init(String channelId, String appid) {
	}

	/**
	 * 开始新的Session
	 * 
	 */
	@Override
	public void startSession() {
	}

	/**
	 * 结束一个Session
	 * 
	 */
	@Override
	public void stopSession() {
	}

	/**
	 * 设置Session时间间隔
	 * 
	 * @param millis间隔时间
	 */
	@Override
	public void setSessionContinueMillis(int millis) {
	}

	/**
	 * 设置是否捕获未经处理的异常
	 * 
	 * @param isEnabled 如果为真则捕获
	 */
	@Override
	public void setCaptureUncaughtException(boolean isEnabled) {
	}

	/**
	 * 设置是否开启debug模式
	 * 
	 * @param isDebugMode
	 */
	@Override
	public void setDebugMode(boolean isDebugMode) {
	}

	/**
	 * 日志报错
	 * 
	 * @param errorId错误ID
	 * @param message错误信息
	 */
	@Override
	public void logError(String errorId, String message) {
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

	}
	
	/**
	 * 开始计时
	 * @param eventId事件ID
	 */
	@Override
	public void logTimedEventBegin(final String eventId){
		
	}
	
	/**
	 * 结束计时
	 * @param eventId事件ID
	 */
	@Override
	public void logTimedEventEnd(final String eventId){
		
	}

	/**
	 * 设置帐户信息
	 * 
	 * @param jsonString参数列表
	 */
	@Override
	public void setAccount(final String jsonString) {

	}

	/**
	 * 关卡事件开始时调用
	 * 
	 * @param paramMap参数列表
	 */
	@Override
	public void startLevel(final Map<String, String> paramMap) {

	}

	/**
	 * 关卡事件完成
	 * 
	 * @param levelID level的ID
	 */
	@Override
	public void finishLevel(final String levelID) {

	}

	/**
	 * 关卡事件失败
	 * 
	 * @param paramMap参数列表
	 */
	@Override
	public void failLevel(final Map<String, String> paramMap) {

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

	}

	@Override
	public void charge(final JSONObject orderInfo,boolean isSuccess) {

	}

	/**
	 * 充值成功（在充值回调中调用）
	 * 
	 * @param orderID订单ID
	 */
	@Override
	public void onChargeSuccess(final String orderID) {

	}

	/**
	 * 充值失败（在充值回调中调用）
	 * 
	 * @param paramMap参数列表 Order_Id 订单ID String Fail_Reason 失败原因 String
	 */
	@Override
	public void onChargeFail(final Map<String, String> paramMap) {

	}

	/**
	 * 道具记录（玩家购买了道具）
	 * 
	 * @param orderPurchase
	 *            参数列表 Item_Id 物品ID String Item_Type 物品类别 String Item_Count 消费数量 int Vitural_Currency 物品价格 double
	 *            Currency_Type 货币类型 String
	 */
	@Override
	public void onPurchase(final JSONObject orderPurchase) {

	}

	/**
	 * 道具记录（玩家使用了道具）
	 * 
	 * @param orderUse参数列表
	 * 
	 */
	@Override
	public void onUse(final JSONObject orderUse) {

	}

	/**
	 * 其它记录
	 * 
	 * @param orderReward
	 *            参数列表 Item_Id 物品ID String Item_Type 物品类别 String Item_Count 奖励数量 int Use_Reason
	 *            使用原因 String
	 */
	@Override
	public void onReward(final JSONObject orderReward) {

	}
	
}
