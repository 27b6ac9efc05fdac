/*
 * Holds the fields of one push message and provides static helpers that build and edit the JSON
 * feedback payload for a message. buildStatsPayload assembles device, SDK and network details
 * together with an app block and a gather block. addOpenInfo adds open details to the gather block
 * and addTimeNow adds a send time; both return null for empty input. All times are whole seconds
 * since the epoch, stored as strings.
 */
package com.tellerio.push.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.CCPush;
import com.cocos.ChannelType;
import com.cocos.MessageType;
import com.cocos.push.service.DeviceUtils;
import com.cocos.push.service.logging.DebugLog;
import com.cocos.push.service.logging.EventStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {

	private String msgId; //消息Msgid
	private String title;
	private String summary = "";
	private String url;
	private String platform = "android";
	private String extra = "";

	private MessageType type;     //消息类型
	private ChannelType channel;  //发送通道
	private String receiver;      //接受者
	private JSONArray receivers;  //接受者列表
	private String account;
	private JSONObject gather;

	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public MessageType getType() {
		return type;
	}
	public void setUrl(String url){
		this.url = url;
	}
	public String getAccount() {
		return account;
	}
	public String getSummary() {
		return summary;
	}
	public String getReceiver() {
		return receiver;
	}
	public ChannelType getChannel() {
		return channel;
	}
	public JSONArray getReceivers() {
		return receivers;
	}
	public void setReceivers(List<String> receivers) {
		// An empty list only logs a warning and keeps any earlier receivers.
		if(receivers.size() == 0){
			DebugLog.warn("接受者列表为空...");
			return;
		}
		this.receivers = new JSONArray(receivers);
	}
	public JSONObject getGather() {
		// Created on first access, so callers always get a non-null object they can add to.
		if(gather == null){
			gather = new JSONObject();
		}
		return gather;
	}

	/**
	 * Marks the message as text for the account channel. msg becomes the single entry of the
	 * receivers list, and id becomes the receiver.
	 */
	public void init(String id, String msg, String userID){
		this.type = MessageType.TYPE_TEXT;
		this.receiver = id;
		List<String> list = new ArrayList<String>();
		list.add(msg);
		this.setReceivers(list);
		this.channel = ChannelType.TYPE_ACCOUNT;
		this.account = userID;
	}

	public String getUrl(){
		return this.url;
	}

	public String getPlatform() {
		return platform;
	}

	public static String buildStatsPayload(Context context, String msgid){
		// Uses operation ID 1 for the app block.
		return buildStatsPayloadFull(context, msgid, 1);
	}

	private static String buildStatsPayloadFull(final Context context, final String msgid, final int operId){
		JSONObject data = new JSONObject();
		try {
			data.put("dvid", DeviceUtils.getDeviceId(context));
			data.put("ckid", DeviceUtils.getCkid(context));
			data.put("msgid", msgid);
			data.put("ver", CCPush.getSDKVersion());
			data.put("platform", "android");
			// Uses double-brace initialization: put runs inside an anonymous JSONObject subclass,
			// so its JSONException is caught by the surrounding try. The app block takes operId,
			// while the gather block below always uses 1.
			JSONObject obj = new JSONObject(){{
				put("operid",operId);
				put("receive",timestampSeconds());
				put("isOfflineMsg",1);
			}};
			data.put("app", obj);
			JSONObject gather = new JSONObject(){{
				put("operid",1);
				put("receive", timestampSeconds());
				put("isOfflineMsg",1);
			}};
			data.put("gather", gather);
			data.put("osv", DeviceUtils.getOsVersion());
			data.put("dtn", DeviceUtils.getDeviceModel());
			data.put("sr", DeviceUtils.getScreenResolution(context));
			data.put("brand", DeviceUtils.getBrand());
			data.put("sim", DeviceUtils.getCarrier(context));
			data.put("net", EventStore.getInstance().getNetworkType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put fails, the fields added before it are still returned.
		return data.toString();
	}

	public static String addOpenInfo(final String originGather, boolean pushApp, String browserUrl){
		String gatherJson = originGather;
		if(!TextUtils.isEmpty(gatherJson)){
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(gatherJson);
				// Only an existing nested gather object is changed. Without one, the JSON comes
				// back reserialized but otherwise as given.
				JSONObject gather = jsonObj.optJSONObject("gather");
				if(gather != null){
					gather.put("trigger", timestampSeconds());
					gather.put("openType", (pushApp ? "app" : "browser"));
					// A null browser URL is stored as an empty string.
					gather.put("openTarget", browserUrl == null ? "" : browserUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			gatherJson = jsonObj.toString();
		}else{
			gatherJson = null;
		}
		return gatherJson;
	}

	private static String timestampSeconds(){
		return "" + System.currentTimeMillis() / 1000;
	}

	public static String addTimeNow(final String originGather){
		String jsonResult = originGather;
		if(!TextUtils.isEmpty(jsonResult)){
			try {
				JSONObject jsonObj = new JSONObject(jsonResult);
				// timeNow goes on the top-level object. If the text is not valid JSON, the
				// original string is returned unchanged.
				jsonObj.put("timeNow", timestampSeconds());
				jsonResult = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			jsonResult = null;
		}
		return jsonResult;
	}

}
