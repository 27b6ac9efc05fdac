package com.tellerio.push.analytics;

import android.content.Context;

import java.util.HashMap;

/**
 * Public entry point; every call forwards to EventFacade.
 */
public class Analytics4Push {
	/**
	 * 调试模式，默认开启
	 * 
	 * @param enabled 是否输出debug级别的Android log
	 */
	public static void setDebugMode(boolean enabled) {
		// Logger starts enabled, so debug output appears until this is called with false.
		EventFacade.setDebugMode(enabled);
	}

	/**
	 * 记录自定义事件
	 * 
	 * @param eventId
	 *          eventId 长度不超过 50 字节
	 */
	public static void executeAnalytics(Context context, String eventId) {
		// Throws IllegalArgumentException for an empty or over-long eventId.
		EventFacade.executeEvent(context, eventId);
	}

	/**
	 * 记录自定义事件
	 * 
	 * @param eventId
	 *          eventId 长度不超过 50 字节
	 * @param params
	 *          最多可传入10个参数,key的长度不得超过50个字节，value的长度不得超过1024个字节
	 */
	public static void executeAnalytics(Context context, String eventId,
			HashMap<String, Object> params) {
		// Throws IllegalArgumentException if there are more than 10 params or any key or value is
		// too long.
		EventFacade.executeEventWithParams(context, eventId, params);
	}

}
