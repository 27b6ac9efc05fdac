/*
 * Gathers device, SIM, network, display and locale details into one JSON object keyed by numeric
 * strings and caches it statically for the process. Each of the three getters runs collectInfo
 * with AppEnv's context on first use and then reads from the cache. getCkid and getDeviceId return
 * the values stored under keys 4 and 47, or an empty string when collection or lookup throws
 * JSONException. collectInfo fills a local object and assigns the static cache only at its end, so
 * a failed collection leaves the cache null.
 */
package com.valnetec.analyse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final public class DeviceInfo {
  private static JSONObject cache = null;
  /**
   * collectInfo sets the cache only once it is complete, so a collection that throws is tried
   * again on the next call.
   */
  final public static JSONObject getDeviceInfo() throws JSONException {
    if (cache == null) {
      collectInfo(AppEnv.getContext());
    }
    
    return cache;
  }
  
  /**
   * 获取CKID
   */
  final public static String getCkid() {
    String ckid = "";
    try {
      if (cache == null) {
        collectInfo(AppEnv.getContext());
      }
      // A JSONException from collectInfo jumps straight to the catch, so this read happens only
      // once the cache is filled.
      ckid = cache.getString("4");
    } catch (JSONException e) {
      CocoLog.log("get ckid error " + e.getMessage());
    }
    
    return ckid;
  }
  
  final public static String getDeviceId() {
    String deviceId = "";
    try {
      if (cache == null) {
        collectInfo(AppEnv.getContext());
      }
      deviceId = cache.getString("47");
    } catch (JSONException e) {
      CocoLog.log("get deviceId error " + e.getMessage());
    }
    
    return deviceId;
  }
  
  private static void collectInfo(Context context) throws JSONException {
    // Filled locally; the static cache gets it at the end.
    JSONObject cache = new JSONObject();
    String productname = Build.MODEL; // 手机型号
    cache.put("12", nullToEmpty(productname));
    String manu = Build.MANUFACTURER; // 生产商
    cache.put("50", nullToEmpty(manu));
    
    
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Both identifiers may be null, for instance with no SIM, and nullToEmpty stores them as empty
    // text.
    String imei = tm.getDeviceId();   
    cache.put("21", nullToEmpty(imei));
    String imsi = tm.getSubscriberId();   
    cache.put("26", nullToEmpty(imsi));
    cache.put("11", "Android");
    String osversion = Build.VERSION.RELEASE;
    cache.put("10", nullToEmpty(osversion));
    
    String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    cache.put("54", nullToEmpty(uuid));
    
    
    // Stored as the text "true" or "false", not as a JSON boolean.
    cache.put("51", isRooted() ? "true" : "false");
    
    String mac = null;
    if (null == context) {  
      mac = null;  
    } else {  
      WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
      WifiInfo info = wifi.getConnectionInfo(); 
      String wifiMacAddr = info.getMacAddress();
      if (!"".equals(wifiMacAddr) && wifiMacAddr != null) {
        // Colons are removed, so six colon-separated hex pairs become twelve hex digits.
        mac = wifiMacAddr.replace(":", "");
      } else {
        mac = "";
      }
    }
    cache.put("19", nullToEmpty(mac));
    String lang = Locale.getDefault().getLanguage();
    cache.put("15", nullToEmpty(lang));
    String country = Locale.getDefault().getCountry();
    cache.put("14", nullToEmpty(country));
    
    String ckid = resolveCkid(context);
    cache.put("4", nullToEmpty(ckid));
    
    String dvid = new DeviceIdProvider().getDeviceId(context); 
    cache.put("47", nullToEmpty(dvid));
    
    Activity activity = AppEnv.getActivity();
    // Display keys 13, 58 and 59 are added only when AppEnv has an Activity; a 1080 by 1920 screen
    // is stored as "1080,1920".
    if (activity != null) {
      DisplayMetrics dm = new DisplayMetrics();
     	activity.getWindowManager().getDefaultDisplay().getMetrics(dm);      
      int width = dm.widthPixels; // 像素
      int height = dm.heightPixels; // 像素
      cache.put("13", String.valueOf(width) + "," + String.valueOf(height));
      cache.put("58", String.valueOf(dm.densityDpi));
      cache.put("59", String.valueOf(dm.density));
    }
    
    // The prefix is checked only when the SIM is ready: 46000, 46002 and 46007 give 1, 46001 gives
    // 2, 46003 gives 3, and any other prefix or a SIM that is not ready leaves 0.
    int smsCardState = 0; // 0 是没有sim卡. 1 移动, 2 联通, 3 电信
    if(tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY && imsi != null) {
      if(imsi.startsWith("46002") || imsi.startsWith("46000") || imsi.startsWith("46007")) {
        smsCardState = 1;
      } else if(imsi.startsWith("46001")) {
        smsCardState = 2;
      } else if(imsi.startsWith("46003")) {
        smsCardState = 3;
      }
    }
    cache.put("16", String.valueOf(smsCardState));

    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String phoneType = "";
    int phoneTypeCode = telManager.getPhoneType();
    // GSM and CDMA are stored by name. Any other type is stored as its number.
    if (phoneTypeCode == TelephonyManager.PHONE_TYPE_GSM) {
      phoneType = "GSM";
    } else if (phoneTypeCode == TelephonyManager.PHONE_TYPE_CDMA) {
      phoneType = "CDMA";
    } else {
      phoneType = String.valueOf(phoneTypeCode);
    }
    cache.put("53", phoneType);
    // webview UA
    WebView webView = new WebView(context);
    webView.layout(0, 0, 0, 0); 
    cache.put("63", webView.getSettings().getUserAgentString());  
    
    // Cell keys 60 and 61 are added only when both location permissions are held; any exception
    // while reading the cell location is swallowed so that collection goes on.
    if (AppEnv.hasPermission("android.permission.ACCESS_COARSE_LOCATION") &&
        AppEnv.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
    // 基站判断, 从GSM CDMA 判断
      try {
        // Reference comparison holds because phoneType was assigned from these same literals; a
        // type stored as its number matches neither branch and adds no cell keys.
        if (phoneType == "GSM") {
          GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
          if (location != null) {
            cache.put("60", String.valueOf(location.getCid()));
            cache.put("61", String.valueOf(location.getLac()));
          }
        } else if (phoneType == "CDMA") {
          CdmaCellLocation location = (CdmaCellLocation) tm.getCellLocation();
          if (location != null) {
            cache.put("60", String.valueOf(location.getBaseStationId()));
            cache.put("61", String.valueOf(location.getNetworkId()));
          }
        }
      } catch (Exception e) {
        // 忽略
      }
    }
    
    // imsi前三位国家码
    if (imsi != null && imsi.length() != 0) {
      // Keeps the first three digits of the IMSI under key 62.
      String x = imsi.substring(0, 3);      
      cache.put("62", x);
    }
    
    CocoLog.log("device info is " + cache.toString());
    // Reached only after every put succeeded; an exception above leaves the static cache null, so
    // the next getter collects again.
    DeviceInfo.cache = cache;
  }
  
  private static String nullToEmpty(String str) {
    if (str == null) {
      return "";
    }
    return str;
  }
  
  /**
   * Reports rooted when an su binary exists at either of two system paths; an error during the
   * check is logged and yields false.
   */
  private static boolean isRooted() {
    boolean root = false;
    try {
      if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
          root = false;
      } else {
          root = true;
      }
  } catch (Exception e) {
    CocoLog.log("Get root status error:" + e.getMessage());
  }
    return root;
  }
  
  @SuppressLint("NewApi")
  private static String resolveCkid(Context context) {
    String ckID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    if (ckID == null || "".equals(ckID)) {
      //IMEI
      TelephonyManager tm = (TelephonyManager) context
              .getSystemService(Context.TELEPHONY_SERVICE);
      ckID = tm.getDeviceId();
      if (ckID == null || "".equals(ckID)) {
        //MAC
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
              WifiInfo info = wifi.getConnectionInfo(); 
        ckID = info.getMacAddress();
        if (ckID == null || "".equals(ckID)) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            ckID = Build.SERIAL;
                  else {
            StringBuffer buff = new StringBuffer();
            buff.append("EMULATOR");
            // A stored id is reused, so the random id is made once and stays the same until the
            // preferences are cleared.
            SharedPreferences settings = context.getSharedPreferences("Joy", Context.MODE_PRIVATE);
            ckID = settings.getString("ckid", null);
            if (ckID == null || ckID. equals("")) {
              //random 
              String constantChars = "1234567890abcdefghijklmnopqrstuvw";
            for (int i = 0; i < 32; i++) {
                 // The index is always 0 to 29; 32 random characters after the 8-character
                 // EMULATOR prefix give a 40-character id.
                 int ch = (int) (Math.random() * 100) % 30;
                 buff.append(constantChars.charAt(ch));
            }
            ckID = buff.toString();
          //存在Preferences
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("ckid", ckID);
            // commit writes synchronously, so the id is saved before it is returned.
            editor.commit();
            }
          }
      } 
        }
    }
    return ckID;
  }
}
