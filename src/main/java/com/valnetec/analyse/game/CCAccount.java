/*
 * Collects a player's details through setters. accountLogin then reports all five as an
 * "account_login" record and makes the account the current one. accountLogout reports the current
 * account's id, or an empty record if no account is current, and clears it.
 */
package com.valnetec.analyse.game;

import java.util.HashMap;
import java.util.Map;

import com.valnetec.CCAnalyse;

/**
 * A player's account. accountLogin records it ("account_login") and keeps it as the current one
 * until accountLogout records that ("account_logout").
 */
final public class CCAccount {
  private static CCAccount current = null;

  private final String id;
  /**
   * Details that were never set go out as empty strings or level 0.
   */
  private String name = "";
  private int level = 0;
  private String gameServer = "";
  private String accountType = "";

  private CCAccount(String id) {
    this.id = id;
  }

  final public static CCAccount createAccount(String id) {
    return new CCAccount(id);
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setGameServer(String gameServer) {
    this.gameServer = gameServer;
  }

  public void setAccountType(String accountType) {
    this.accountType = accountType;
  }

  final public static void accountLogin(CCAccount account) {
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("account", account.id);
    fields.put("name", account.name);
    fields.put("level", account.level);
    fields.put("server", account.gameServer);
    fields.put("accountType", account.accountType);
    // Only the swap of current is locked. The map already holds the values as they are now, so
    // setter calls made later don't change this record.
    synchronized (CCAccount.class) {
      current = account;
    }
    CCAnalyse.track("account_login", fields, false);
  }

  final public static void accountLogout() {
    Map<String, Object> fields = new HashMap<String, Object>();
    synchronized (CCAccount.class) {
      if (current != null) {
        fields.put("account", current.id);
      }
      current = null;
    }
    CCAnalyse.track("account_logout", fields, false);
  }
}
