package com.valnetec.analyse;

/**
 * Settings the analytics server hands out, by database and key.
 */
public interface SettingSource {
  void fetchFromServer();

  /**
   * The getters differ only in the type of the value and of defaultVal.
   */
  String getString(String database, String key, String defaultVal);

  int getInt(String database, String key, int defaultVal);

  boolean getBoolean(String database, String key, boolean defaultVal);
}
