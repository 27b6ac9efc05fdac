/*
 * Gathers device and install values for the push SDK, keeps the app id, the app key and generated
 * ids in the private preferences file, and posts text or JSON bodies over HTTP. A kept id is
 * created on its first request and reused after that, so one install keeps reporting the same
 * ckid, st and fallback device id. Lookups that can fail return null, "" or false instead of
 * throwing. post turns every exception into an HttpResult with code -1.
 */
package com.cocos.push.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tellerio.push.http.HttpResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Device values, the app's push id and key, and posting to the push servers.
 */
public final class DeviceUtils {
    /**
     * Every getter and saver here reads this file, so renaming it loses all kept ids and the saved
     * app info.
     */
    private static final String PREFS = "cocos_push";

    private DeviceUtils() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The app id saved by CCPush.init or saveAppInfo, or null. */
    public static String getAppId(Context ctx) {
        return prefs(ctx).getString("appid", null);
    }

    /** The manifest meta-data cocos_aid, or null. */
    public static String getConfiguredAppId(Context ctx) {
        return getMetaData(ctx, "cocos_aid");
    }

    /** The manifest meta-data cocos_key, or null. */
    public static String getConfiguredAppKey(Context ctx) {
        return getMetaData(ctx, "cocos_key");
    }

    /**
     * Meta-data values may be numbers or strings, so any value goes through toString. A missing
     * bundle, a missing key or a failed package lookup gives null.
     */
    private static String getMetaData(Context ctx, String name) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object value = meta == null ? null : meta.get(name);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveAppInfo(Context ctx, String appId, String appKey) {
        // commit writes synchronously, so both values are on disk when this returns.
        prefs(ctx).edit().putString("appid", appId).putString("appkey", appKey).commit();
    }

    /** The map as a JSON object; null gives "". */
    public static String toJson(Map<String, Object> map) {
        // Nested maps and lists are converted by JSONObject; for example, a map {a=1} gives
        // {"a":1}.
        return map == null ? "" : new JSONObject(map).toString();
    }

    /** ANDROID_ID, or an id made once and kept when the device has none. */
    public static String getDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or null ANDROID_ID falls back to the id kept under the key dvid, so repeated
        // calls return the same value.
        return TextUtils.isEmpty(id) ? getKeptId(ctx, "dvid") : id;
    }

    /** This install's own id, made once and kept. */
    public static String getCkid(Context ctx) {
        return getKeptId(ctx, "ckid");
    }

    /**
     * Synchronized on the class, so two threads cannot both find no id and store different ones.
     * Removing the four hyphens from the UUID leaves 32 hex characters.
     */
    private static synchronized String getKeptId(Context ctx, String name) {
        String id = prefs(ctx).getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(ctx).edit().putString(name, id).commit();
        }
        return id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getMacAddress(Context ctx) {
        try {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            // A null address from the Wi-Fi info, or any failure, gives "".
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context ctx) {
        try {
            String imei = telephony(ctx).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's operator (MCC+MNC), "" without one. */
    public static String getCarrier(Context ctx) {
        try {
            String op = telephony(ctx).getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context ctx) {
        // The language code of the current configuration's locale, such as "en", without the
        // country.
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    /** Height*width in pixels, as EventRecorder writes it. */
    public static String getScreenResolution(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // A screen 1920 pixels high and 1080 wide gives "1920*1080"; the numbers follow the
        // current orientation.
        return dm.heightPixels + "*" + dm.widthPixels;
    }

    /** The time (seconds) the SDK first ran on this install, kept. */
    public static synchronized String getSt(Context ctx) {
        String st = prefs(ctx).getString("st", null);
        if (st == null) {
            // Seconds, truncated: 12345678 ms gives "12345". The value is stored as a string and
            // is not refreshed on later calls.
            st = "" + System.currentTimeMillis() / 1000;
            prefs(ctx).edit().putString("st", st).commit();
        }
        return st;
    }

    /** The first IPv4 address that is not loopback, "" without one. */
    public static String getIpAddress(Context ctx) {
        try {
            // Walks interfaces and their addresses in the order the system reports them, skipping
            // loopback and IPv6 addresses. Any error ends the search with "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Having no active network and having one that is not yet connected both count as
            // unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static HttpResult postData(String url, String body, String key) {
        return post(url, body, "text/plain; charset=UTF-8", key);
    }

    public static HttpResult postJson(String url, String json, String key) {
        return post(url, json, "application/json; charset=UTF-8", key);
    }

    /**
     * Posts the body; the app key, when given, goes in the "key" header. Any 2xx status succeeds;
     * no answer gives the code -1.
     */
    private static HttpResult post(String url, String body, String type, String key) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds each for connecting and for reading; a timeout throws and so yields -1.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", type);
            if (!TextUtils.isEmpty(key)) {
                conn.setRequestProperty("key", key);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // A status of 400 or above puts its body on the error stream. Either stream is read to
            // the end and the bytes are discarded, because only the status is kept.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                }
                in.close();
            }
            // HttpResult counts only codes 200 to 299 as success, so a 3xx status here still
            // counts as an error.
            return new HttpResult(code);
        } catch (Exception e) {
            // Any exception, including a malformed url or a null body, reports -1.
            return new HttpResult(-1);
        } finally {
            // Runs on every path, after the result has been built.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
