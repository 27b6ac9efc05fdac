package com.valnetec;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.valnetec.analyse.AppEnv;
import com.valnetec.analyse.CocoLog;
import com.valnetec.analyse.DeviceInfo;
import com.valnetec.analyse.SettingCache;
import com.valnetec.base.net.HttpCallback;
import com.valnetec.base.net.HttpManager;
import com.valnetec.base.net.HttpRequest;

/**
 * The analytics SDK's front. Sessions, events and the game events of analyse.game each become an
 * event record {"type", "time", ...}. Records wait until init has run and are then sent together,
 * each with the device ids ("4" ckid, "47" device id) and the game's ("7" channel, "8" app id,
 * "9" package), as {"events": [...]} posted to the analytics server: at init, at the end of a
 * session, and at once for an event marked realtime. A failed send is logged and dropped.
 */
final public class CCAnalyse {
  private static final String EVENT_URL = "http://settings.example/as/e";

  /**
   * Guarded by the class lock, like begins, inited and sessionStart. Records build up here without
   * limit until init has run.
   */
  private static final List<Map<String, Object>> pending = new ArrayList<Map<String, Object>>();
  /**
   * One open begin per event id; calling onEventBegin again with the same id replaces the first
   * start.
   */
  private static final Map<String, long[]> begins = new HashMap<String, long[]>();
  private static boolean inited = false;
  private static long sessionStart = 0;

  /**
   * Runs on the UI thread, where DeviceInfo can make its WebView.
   */
  final public static void init(final Activity activity, final String appId, final String channel) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AppEnv.init(activity, appId, channel);
        SettingCache.init(appId);
        // inited is set only after AppEnv and SettingCache are set up, so send, which reads
        // AppEnv, cannot run before them.
        SettingCache.getInstance().fetchFromServer();
        synchronized (CCAnalyse.class) {
          inited = true;
        }
        // Sends everything queued before init.
        send();
      }
    });
  }

  final public static void setDebugMode(boolean debug) {
    AppEnv.setDebugMode(debug);
  }

  final public static void onResume(Activity activity) {
    synchronized (CCAnalyse.class) {
      sessionStart = System.currentTimeMillis();
    }
    track("session_start", new HashMap<String, Object>(), false);
  }

  final public static void onPause(Activity activity) {
    Map<String, Object> fields = new HashMap<String, Object>();
    synchronized (CCAnalyse.class) {
      // A pause without a resume gives duration 0. Resetting to 0 makes a second pause give 0 too.
      // E.g. resume at 10000 ms and pause at 70000 ms gives 60000.
      fields.put("duration", sessionStart == 0 ? 0 : System.currentTimeMillis() - sessionStart);
      sessionStart = 0;
    }
    track("session_end", fields, false);
    // Each pause sends the queue, session_end included, once init has run.
    send();
  }

  final public static void onEvent(String eventId, boolean realtime) {
    onEvent(eventId, null, realtime);
  }

  final public static void onEvent(String eventId, Map<String, Object> params, boolean realtime) {
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("id", eventId);
    // A null params map adds no "params" key.
    if (params != null) {
      fields.put("params", params);
    }
    track("event", fields, realtime);
  }

  final public static void onEventBegin(String eventId, boolean realtime) {
    synchronized (CCAnalyse.class) {
      // Slot 0 holds the start time in ms; slot 1 holds realtime as 1 or 0.
      begins.put(eventId, new long[] {System.currentTimeMillis(), realtime ? 1 : 0});
    }
  }

  /**
   * Records the event with its duration in ms since onEventBegin; without a begin it is logged.
   */
  final public static void onEventEnd(String eventId) {
    long[] begin;
    synchronized (CCAnalyse.class) {
      // The begin is removed, so a second onEventEnd for the same id is logged as having no begin.
      begin = begins.remove(eventId);
    }
    if (begin == null) {
      CocoLog.error("onEventEnd without onEventBegin: " + eventId);
      return;
    }
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("id", eventId);
    fields.put("duration", System.currentTimeMillis() - begin[0]);
    track("event", fields, begin[1] == 1);
  }

  /**
   * Queues one record of the given type; the game events of analyse.game come here.
   */
  final public static void track(String type, Map<String, Object> fields, boolean realtime) {
    // The caller's map is changed and kept in the queue; "type" and "time" overwrite same-named
    // keys. Callers must not reuse the map.
    fields.put("type", type);
    fields.put("time", System.currentTimeMillis());
    synchronized (CCAnalyse.class) {
      pending.add(fields);
    }
    CocoLog.log("record " + type + " " + fields);
    // Before init, a realtime record is only queued; send returns until inited is true.
    if (realtime) {
      send();
    }
  }

  private static void send() {
    final List<Map<String, Object>> records;
    synchronized (CCAnalyse.class) {
      if (!inited || pending.isEmpty()) {
        return;
      }
      // Copied and cleared under the lock: records made during this send wait for the next one,
      // and none goes out twice.
      records = new ArrayList<Map<String, Object>>(pending);
      pending.clear();
    }
    String ckid = DeviceInfo.getCkid();
    String deviceId = DeviceInfo.getDeviceId();
    for (Map<String, Object> record : records) {
      // These maps have left pending, so they are filled outside the lock. The keys overwrite any
      // same-named fields.
      record.put("4", ckid);
      record.put("47", deviceId);
      record.put("7", AppEnv.getChannel());
      record.put("8", AppEnv.getGameId());
      record.put("9", AppEnv.getPackageName());
    }
    String body = new JSONObject(Collections.singletonMap("events", records)).toString();
    HttpManager.getInstance().request(new HttpRequest(EVENT_URL, body), new HttpCallback() {
      @Override
      public void onResponse(String answer) {
        CocoLog.log("sent " + records.size() + " events");
      }

      @Override
      public void onFailure() {
        // Dropped records are not queued again.
        CocoLog.error("send of " + records.size() + " events failed, dropped");
      }
    });
  }
}
