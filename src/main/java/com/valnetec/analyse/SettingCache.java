/*
 * Keeps the remote configuration in memory as named databases of string key/value pairs. init
 * builds the single instance, which loads the compressed cache file at once, so values from the
 * last successful download can be read before any network call. fetchFromServer then requests
 * fresh settings asynchronously, and its callback merges them into the same maps and rewrites the
 * file. Getters look up by database and key and return the supplied default when the database or
 * key is missing or a value cannot be parsed.
 */
package com.valnetec.analyse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

import com.valnetec.base.net.HttpManager;
import com.valnetec.base.net.HttpRequest;
import com.valnetec.base.net.Md5Util;

final public class SettingCache implements SettingSource {
  /*
   * 分析系统主动配置的管理中心
   * 流程
   * 1. 从cache load 配置数据, 缓存cache到内存
   * 2. fetchFromServer, 从服务端下载配置数据. 合并cache, 写到内存; 一个异步操作
   * 3. getXXX, 外部SDK获取配置属性, 从内存中获取, fetchFromServer失败后的二次机会.
   */
  
  private static SettingCache instance = null;
  private static String settingUrl = "https://settings.example/as/s";
  
  /**
   * Later calls are ignored even with a different appId; getInstance returns null until init has
   * run.
   */
  final public static void init(String appId) {
    if (instance == null) {
      instance = new SettingCache(appId);
    }
  }
  
  final public static SettingSource getInstance() {
    return instance;
  }
  
  // database name as key
  Map<String, Map<String, Object>> databases = new HashMap<String, Map<String, Object>>();
  
  private String appId = "Default";
  
  private SettingCache(String joyAppId) {
    appId = joyAppId;
    CocoLog.log("load setting from cache");
    String json = readCacheFile();
    loadCache(json);
  }
  
  @Override
  final public synchronized void fetchFromServer() {
    // The query string is appended directly to the URL; buildRequestParams URL-encodes the values.
    String url = settingUrl + buildRequestParams();
    CocoLog.log("get setting from " + url);
    // Returns at once; the callback holds this instance and updates it when the response arrives.
    HttpManager.getInstance().request(new HttpRequest(url), new ServerSettingCallback(this));
  }
  
  private synchronized Object getValue(String database, String key) {
    Map<String, Object> data = getDatabase(database, false);
    if (data != null) {
      return data.get(key);
    } else {
      return null;
    }
  }
  
  @Override
  final public synchronized String getString(String database, String key, String defaultVal) {
    // Any non-null stored object is returned as its text form.
    Object value = getValue(database, key);
    if (value != null) {
      return String.valueOf(value);
    } else {
      return defaultVal;
    }
  }
  
  @Override
  final public synchronized int getInt(String database, String key, int defaultVal) {
    Object value = getValue(database, key);
    if (value != null) {
      try {
        // A stored "12" gives 12; "abc" or "1.5" fails to parse, is logged, and the default is
        // returned.
        return Integer.parseInt(String.valueOf(value));
      } catch (Exception e) {
        CocoLog.error("setting parse int exception " + e.getMessage());
      }
    }
    return defaultVal;
  }
  
  @Override
  final public synchronized boolean getBoolean(String database, String key, boolean defaultVal) {
    Object value = getValue(database, key);
    if (value != null) {
      try {
        // Only the text "true", in any letter case, gives true; any other text gives false rather
        // than the default, so the default applies only when the key is absent.
        return Boolean.valueOf(String.valueOf(value)).booleanValue();
      } catch (Exception e) {
        CocoLog.error("setting parse boolean exception " + e.getMessage());
      }
    }
    return defaultVal;
  }
  
  /**
   * With create false a missing database gives null; with create true an empty one is made and
   * registered, so that loadCache can fill it.
   */
  private Map<String, Object> getDatabase(String database, boolean create) {
    Map<String, Object> data = databases.get(database);
    if (create && data == null) {
      data = new HashMap<String, Object>();
      databases.put(database, data);
    }
    return data;
  }
  
  /*
   * 请求参数:
   * "4"  CKID
   * "5"  SDK版本
   * "7"  渠道
   * "8"  joyappId
   * "9"  包名
   * "47" 设备deviceId
   * "99" md5
   */
  private static String buildRequestParams() {
    JSONObject object = new JSONObject();
    try {
      object.put("4", DeviceInfo.getCkid());
      object.put("5", "0.1.7");
      object.put("7", AppEnv.getChannel());
      object.put("8", AppEnv.getGameId());
      object.put("9", AppEnv.getPackageName());
      object.put("47", DeviceInfo.getDeviceId());
      CocoLog.log("make params " + object.toString());
      List<String> array = new ArrayList<String>();
      array.add(DeviceInfo.getCkid());
      array.add("0.1.7");
      array.add(AppEnv.getChannel());
      array.add(AppEnv.getGameId());
      array.add(AppEnv.getPackageName());
      array.add(DeviceInfo.getDeviceId());
      // The signed string joins the six values in a fixed order, each followed by &, as
      // ckid&0.1.7&channel&gameId&package&deviceId&, and its MD5 is sent under key 99.
      String test = "";
      for (int i = 0; i < array.size(); i++) {
        test += array.get(i) + "&";
      }
      String md5 = Md5Util.md5(test);
      object.put("99", md5);
      CocoLog.log("make params md5 " + md5);
      
      String params = "?";
      // Each value is URL-encoded and followed by &, so the query string ends with a trailing &.
      Iterator it = object.keys();
      while (it.hasNext()) {
        String k = it.next().toString();
        params += k + "=" + URLEncoder.encode(object.getString(k), "UTF-8") + "&";
      }
      return params;
    } catch (Exception e) {
      CocoLog.log("makeParams execption, " + e.getMessage());
    }
    // On any exception the URL gets no query string at all.
    return "";
  }
  
  /**
   * Merges rather than replaces: keys found in json overwrite existing entries and the rest stay.
   * Only string values one level under an object are kept, so {"a":{"x":"1","y":2}} stores only
   * a.x; top-level values that are not objects are dropped.
   */
  final void loadCache(String json) {
    if (json != null) {
      CocoLog.log("read setting cache: " + json);
      try {
        JSONObject data = new JSONObject(json);
        Iterator iterator = data.keys();
        while (iterator.hasNext()) {
          String database = (String) iterator.next();
          Object value = data.get(database);
          if (value instanceof JSONObject) {
            Iterator it2 = ((JSONObject) value).keys();
            while (it2.hasNext()) {
              String key = (String) it2.next();
              Object v = ((JSONObject) value).get(key);
              if (v instanceof String) {
                Map<String, Object> db = getDatabase(database, true);
                if (db != null) {
                  db.put(key, v);
                }
              }
            }
          }
        }
      } catch (JSONException e) {
        CocoLog.log("load setting exception " + e.getMessage());
      }
    }    
  }
  
  final String cacheFilePath() {
    String path = StorageDirs.getRootPath();
    // Sandbox mode uses a separate file per appId, so sandbox and live settings never overwrite
    // each other.
    if ("true".equals(SandboxFlag.get())) {
      path += "joyCache/setting/Sandbox/" + appId + "/cache";      
    } else {
      path += "joyCache/setting/" + appId + "/cache";
    }
    return path;
  }
  
  private String readCacheFile() {
    
    String path = cacheFilePath();
    byte[] bytes = null;
    try {
      bytes = FileBytes.read(path);
    } catch (IOException e) {
      CocoLog.log("read setting cache failed");
    }
    // A missing, unreadable or corrupt file yields null, which loadCache treats as no cache.
    if (bytes != null) {
      try {
        return ServerSettingCallback.decompress(bytes);
      } catch (UnsupportedEncodingException e) {
        CocoLog.log("get cache UnsupportedEncodingException " + e.getMessage());
      } catch (DataFormatException e) {
        CocoLog.log("get cache DataFormatException " + e.getMessage());
      }
    }
    return null;
  }
}
