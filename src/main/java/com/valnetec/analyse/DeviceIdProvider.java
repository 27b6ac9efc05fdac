package com.valnetec.analyse;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device id (DeviceInfo key "47"): made once at random and kept in the "Joy" preferences.
 */
public class DeviceIdProvider {
  public String getDeviceId(Context context) {
    SharedPreferences settings = context.getSharedPreferences("Joy", Context.MODE_PRIVATE);
    String id = settings.getString("deviceId", null);
    // An empty stored id counts as absent and is replaced, so the id returned is never empty.
    if (id == null || id.length() == 0) {
      // 32 lower-case hex digits: a random UUID without its four dashes.
      id = UUID.randomUUID().toString().replace("-", "");
      // commit writes before returning, so the next call reads this id.
      settings.edit().putString("deviceId", id).commit();
    }
    return id;
  }
}
