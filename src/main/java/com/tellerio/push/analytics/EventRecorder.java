/*
 * Validates a custom analytics event and builds one delimited text record from the event, the app
 * ID and a snapshot of device and network details. It saves the record through EventStore and,
 * when the save returns a positive result, asks UploadWorker to send stored events. Fields in the
 * record are separated by U+001E, and the device block inside it by U+001F. joinEvents later
 * prefixes each stored record with the send time and joins the records with U+001D for upload.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cocos.CCPush;
import com.cocos.push.service.DeviceUtils;
import com.cocos.push.service.logging.EventStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class EventRecorder {

	/**
	 * @param eventId
	 *          not null
	 * @param params
	 *          optional
	 */
	public static void recordEvent(Context ctx, String eventId,
			HashMap<String, Object> params) {

		// Both checks throw IllegalArgumentException before anything is read or stored. eventId
		// must be non-empty and at most 50 UTF-8 bytes, and params may hold at most 10 entries
		// with bounded key and value sizes.
		validateEventId(eventId);
		validateParams(params);

		if (TextUtils.isEmpty(eventId))
			throw new IllegalArgumentException("eventId is null or empty.");

		// When no app ID is stored yet, the configured ID and key are read and saved, so later
		// calls use the stored one. If there is no configured ID either, the event is rejected.
		String appId = DeviceUtils.getAppId(ctx);
		if (TextUtils.isEmpty(appId)) {
			appId = DeviceUtils.getConfiguredAppId(ctx);
			String secretKey = DeviceUtils.getConfiguredAppKey(ctx);
			if (TextUtils.isEmpty(appId))
				throw new IllegalArgumentException("你没有配置cocos_aid参数，或者初始化应用ID...");
			DeviceUtils.saveAppInfo(ctx, appId, secretKey);
		}

		String paramsJson = DeviceUtils.toJson(params);
		Logger.debug(String
				.format("record event: appId=%s, eventId=%s, params=%s", appId,
						eventId, paramsJson));

		StringBuffer sb = new StringBuffer();
		// Time is whole seconds since the epoch; for example, 1700000000123 ms becomes
		// "1700000000".
		sb.append(currentTimeSeconds()).append('\u001E'); // Time
		sb.append(appId).append('\u001E'); // appid
		sb.append(DeviceUtils.getDeviceId(ctx)).append('\u001E'); // dvid
		sb.append(eventId).append('\u001E'); // event type
		sb.append(paramsJson).append('\u001E'); // params

		StringBuffer sbDev = new StringBuffer(); // 设备信息
		sbDev.append("android\u001F"); // os
		sbDev.append(DeviceUtils.getOsVersion()).append('\u001F'); // osv
		sbDev.append(DeviceUtils.getDeviceModel()).append('\u001F'); // model
		sbDev.append(DeviceUtils.getMacAddress(ctx)).append('\u001F'); // mac
		sbDev.append(DeviceUtils.getImei(ctx)).append('\u001F'); // imei
		sbDev.append(CCPush.getSDKVersion()).append('\u001F'); // ver

		// Stays NONE when the permission is missing or there is no active network. Mobile subtypes
		// map to 2G, 3G or 4G, and any other subtype maps to UNKNOW.
		String nettype = "NONE";
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (ctx.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED)
			info = cm.getActiveNetworkInfo();
		if (info != null)
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				nettype = "WIFI";
			} else {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						nettype = "UNKNOW";
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
						nettype = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						nettype = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						nettype = "4G";
						break;
					default:
						nettype = "UNKNOW";
						break;
					}

				}
			}
		sbDev.append(nettype).append('\u001F'); // nettype
		sbDev.append(DeviceUtils.getCarrier(ctx)).append('\u001F'); // carrier
		sbDev.append(DeviceUtils.getLanguage(ctx)).append('\u001F'); // lang

		{
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);

			// Written as height*width in pixels, for example "1920*1080" on a portrait 1080x1920
			// screen.
			sbDev.append(metrics.heightPixels + "*" + metrics.widthPixels).append('\u001F');
		}

		sbDev.append(DeviceUtils.getSt(ctx)).append('\u001F'); // st
		sbDev.append(DeviceUtils.getIpAddress(ctx)).append('\u001F'); // ip

		// two empty fields
		sbDev.append('\u001F');
		sbDev.append('\u001F');

		sb.append(sbDev.toString()).append('\u001E');// dev

		// Each record counts as a single occurrence.
		sb.append("1").append('\u001E'); // count
		String eventSrc = sb.toString();
		// Save
		long r = EventStore.getInstance().saveEvent(ctx, eventSrc);
		// An upload is only attempted when the store reports a positive result from the save.
		if (r > 0) {
			UploadWorker.uploadEvents(ctx);
		}
	}

	private static String currentTimeSeconds() {
		return "" + System.currentTimeMillis() / 1000;
	}

	/**
	 * Each entry gets the current time and U+001E in front and U+001D after it, and the final
	 * U+001D is then cut off. So entries a and b give T, U+001E, a, U+001D, T, U+001E, b, where T
	 * is the time in seconds at that step. Null or empty input returns an empty string.
	 */
	public static String joinEvents(List<String> eventSrcList) {
		if (null == eventSrcList || eventSrcList.size() == 0) {
			return "";
		}

		StringBuffer sbo = new StringBuffer();
		for (String src : eventSrcList) {
			sbo.append(currentTimeSeconds()).append('\u001E');
			sbo.append(src);
			sbo.append('\u001D');
		}
		return sbo.substring(0, sbo.length() - 1);
	}

	private static boolean validateEventId(String eventId) {
		if (TextUtils.isEmpty(eventId))
			throw new IllegalArgumentException("eventId is null or empty.");

		int length = eventId.length();
		try {
			// Measured in UTF-8 bytes, so 17 Chinese characters at 3 bytes each (51 bytes) already
			// exceed the limit. The character count is only kept if UTF-8 were unsupported.
			length = eventId.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (length > 50)
			throw new IllegalArgumentException(
					"eventId is too long, more than 50 bytes");
		return true;
	}

	private static boolean validateParams(HashMap<String, Object> params) {
		if (null == params || params.size() == 0)
			return true;

		if (params.size() > 10)
			throw new IllegalArgumentException(
					"custom params size too long, more than 10");

		Set<String> keys = params.keySet();
		for (String key : keys) {
			int k = key.length();// params key
			int v = 0;// params value
			String value = "";
			try {
				k = key.getBytes("UTF-8").length;
				// Values are measured through String.valueOf, so a number is measured by its
				// decimal text and a null value as the 4-byte text "null".
				value = String.valueOf(params.get(key));
				v = value.getBytes("UTF-8").length;

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (k > 50 || v > 1024) {
				throw new IllegalArgumentException(
						"custom params Key-Value too long");
			}
		}
		return true;
	}
}
