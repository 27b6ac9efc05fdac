/*
 * Serves as the entry point used by Analytics4Push. Every call first makes sure the single
 * EventRecorder instance exists, creating it lazily under the class lock, then delegates to the
 * recorder's static methods or to Logger.
 */
package com.tellerio.push.analytics;

import android.content.Context;

import java.util.HashMap;

final class EventFacade {

	private static EventRecorder recorder = null;

	private synchronized static EventRecorder getRecorder() {
		if (null == recorder) {
			recorder = new EventRecorder();
		}
		return recorder;
	}

	public static void setDebugMode(boolean enabled) {
		getRecorder();
		Logger.setEnabled(enabled);
	}

	public static void executeEvent(Context ctx, String eventId) {
		getRecorder();
		EventRecorder.recordEvent(ctx, eventId, null);
	}

	public static void executeEventWithParams(Context ctx, String eventId,
			HashMap<String, Object> params) {
		getRecorder();
		EventRecorder.recordEvent(ctx, eventId, params);
	}
}
