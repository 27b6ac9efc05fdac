/*
 * Tests the analytics settings cache and the device info under Robolectric. Setup grants the
 * phone-state and location permissions, nulls the SettingCache and DeviceInfo statics by
 * reflection and runs CCAnalyse.init. Settings arrive through ServerSettingCallback.onResponse and
 * are merged into the cache. A second cache built for the same app id must read them back. Device
 * info fields are checked by their numeric keys.
 */
package com.valnetec.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.valnetec.CCAnalyse;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The analytics settings cache and the device info it sends. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndDeviceTest {
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    // Sets these static fields to null, so objects built by an earlier test are dropped.
    reset(SettingCache.class, "instance");
    reset(DeviceInfo.class, "cache");
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    CCAnalyse.setDebugMode(true);
    CCAnalyse.init(activity, "g17", "c17");
  }

  private static void reset(Class<?> c, String field) throws Exception {
    Field f = c.getDeclaredField(field);
    f.setAccessible(true);
    f.set(null, null);
  }

  /**
   * Calls the private constructor to get a cache apart from the singleton, used to check what a
   * new cache for that app id reads back.
   */
  private static SettingCache newCache(String appId) throws Exception {
    Constructor<SettingCache> c = SettingCache.class.getDeclaredConstructor(String.class);
    c.setAccessible(true);
    return c.newInstance(appId);
  }

  @Test
  public void serverSettingsAreMergedCachedAndReadBack() throws Exception {
    SettingSource settings = SettingCache.getInstance();
    assertEquals("none", settings.getString("db", "s", "none"));
    // In the data object, each group maps keys to strings; "b":"true" reads back as boolean true.
    new ServerSettingCallback((SettingCache) settings).onResponse(
        "{\"status\":\"ok\",\"data\":{\"db\":{\"s\":\"v\",\"b\":\"true\",\"i\":\"x\",\"n\":5},\"flat\":1}}");
    assertEquals("v", settings.getString("db", "s", "none"));
    assertTrue(settings.getBoolean("db", "b", false));
    SettingCache again = newCache("g17");
    assertEquals("v", again.getString("db", "s", "none"));
    assertTrue(again.getBoolean("db", "b", false));
  }

  @Test
  public void mergeKeepsOldKeysSkipsNonStringsAndBadStatus() throws Exception {
    SettingCache settings = (SettingCache) SettingCache.getInstance();
    ServerSettingCallback callback = new ServerSettingCallback(settings);
    callback.onResponse("{\"status\":\"ok\",\"data\":{\"db\":{\"a\":\"1\",\"b\":\"2\",\"i\":\"x\",\"n\":5}}}");
    // Holds only b, so a from the first response must survive the merge.
    callback.onResponse("{\"status\":\"ok\",\"data\":{\"db\":{\"b\":\"3\"}}}");
    // Status "fail", so the whole response is ignored and a stays 1.
    callback.onResponse("{\"status\":\"fail\",\"data\":{\"db\":{\"a\":\"9\"}}}");
    assertEquals(1, settings.getInt("db", "a", 0));
    assertEquals(3, settings.getInt("db", "b", 0));
    // "x" is not an integer, and 5 is a number rather than a string, so both keys give the default
    // 7.
    assertEquals(7, settings.getInt("db", "i", 7));
    assertEquals(7, settings.getInt("db", "n", 7));
    assertEquals(3, newCache("g17").getInt("db", "b", 0));
  }

  @Test
  public void truncatedCacheFileGivesTheDefaults() throws Exception {
    // Writes length / 2 bytes, rounded down, of a compressed settings blob to the cache's own file
    // path.
    byte[] whole = ServerSettingCallback.compress("{\"db\":{\"s\":\"v\",\"t\":\"w\"}}");
    FileWriter2.write(((SettingCache) SettingCache.getInstance()).cacheFilePath(), Arrays.copyOf(whole, whole.length / 2));
    // Read on a thread of its own, so that a read that never ends fails the test.
    FutureTask<SettingCache> read = new FutureTask<SettingCache>(() -> newCache("g17"));
    Thread reader = new Thread(read);
    // Daemon, so a reader stuck on the file does not keep the JVM running; get throws
    // TimeoutException after 10 seconds.
    reader.setDaemon(true);
    reader.start();
    assertEquals("none", read.get(10, TimeUnit.SECONDS).getString("db", "s", "none"));
  }

  @Test
  public void settingsRequestCarriesMd5OfItsParams() throws Exception {
    String url = null;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocoLog")) {
      if (item.msg.startsWith("get setting from ")) {
        url = item.msg;
      }
    }
    assertNotNull(url);
    Map<String, String> p = new HashMap<String, String>();
    // Splits the query after '?' into key=value pairs and URL-decodes each value.
    for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
      p.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
    }
    assertEquals("0.1.7", p.get("5"));
    assertEquals("c17", p.get("7"));
    assertEquals("g17", p.get("8"));
    assertEquals(activity.getPackageName(), p.get("9"));
    // The signed string is the values of keys 4, 5, 7, 8, 9 and 47, each followed by '&', e.g.
    // "<4>&0.1.7&c17&g17&<package>&<47>&".
    String joined = p.get("4") + "&" + p.get("5") + "&" + p.get("7") + "&" + p.get("8") + "&" + p.get("9") + "&"
        + p.get("47") + "&";
    byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.getBytes("UTF-8"));
    // Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits, which
    // keeps leading zero bytes.
    assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("99"));
  }

  @Test
  public void deviceInfoGivesCarrierAndCellForGsmAndCdma() throws Exception {
    TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
    ShadowTelephonyManager shadow = shadowOf(tm);
    shadow.setSimState(TelephonyManager.SIM_STATE_READY);
    GsmCellLocation gsm = new GsmCellLocation();
    gsm.setLacAndCid(11, 22);
    CdmaCellLocation cdma = new CdmaCellLocation();
    // Arguments are base station id 33, latitude 0, longitude 0, system id 44 and network id 55.
    cdma.setCellLocationData(33, 0, 0, 44, 55);
    // A collection that fails, here for want of the phone-state permission, is made again in full.
    shadow.setReadPhoneStatePermission(false);
    reset(DeviceInfo.class, "cache");
    try {
      DeviceInfo.getDeviceInfo();
      fail();
    } catch (SecurityException expected) {
    } finally {
      // Restored in finally, so the later calls have the permission even when fail() throws.
      shadow.setReadPhoneStatePermission(true);
    }
    assertTrue(DeviceInfo.getDeviceInfo().has("47"));
    // Each row holds a phone type, a cell location and a subscriber id, then the expected values
    // of keys 16, 53, 60 and 61. Key 16 is expected to follow the subscriber id's prefix: 46000
    // gives 1, 46001 gives 2, 46003 gives 3. Key 60 is the GSM cid 22 or the CDMA base station 33.
    // Key 61 is the GSM lac 11 or the CDMA network id 55.
    Object[][] cases = {
        {TelephonyManager.PHONE_TYPE_GSM, gsm, "460001234567890", "1", "GSM", "22", "11"},
        {TelephonyManager.PHONE_TYPE_CDMA, cdma, "460011234567890", "2", "CDMA", "33", "55"},
        {TelephonyManager.PHONE_TYPE_GSM, gsm, "460031234567890", "3", "GSM", "22", "11"}};
    for (Object[] c : cases) {
      shadow.setPhoneType((Integer) c[0]);
      shadow.setCellLocation((CellLocation) c[1]);
      shadow.setSubscriberId((String) c[2]);
      // Cleared each round, so each case is collected from the new telephony values.
      reset(DeviceInfo.class, "cache");
      JSONObject info = DeviceInfo.getDeviceInfo();
      assertEquals(c[3], info.getString("16"));
      assertEquals(c[4], info.getString("53"));
      assertEquals(c[5], info.getString("60"));
      assertEquals(c[6], info.getString("61"));
      assertEquals("460", info.getString("62"));
      assertFalse(DeviceInfo.getDeviceId().isEmpty());
      assertEquals(info.getString("4"), DeviceInfo.getCkid());
    }
  }
}
