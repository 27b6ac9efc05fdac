/*
 * Reports a currency reward as one "reward" record holding amount and reason, with the given type
 * under the key "rewardType".
 */
package com.valnetec.analyse.game;

import java.util.HashMap;
import java.util.Map;

import com.valnetec.CCAnalyse;

/**
 * Virtual currency given to the player as a reward.
 */
final public class CCVirtualCurrency {
  final public static void onReward(double amount, String reason, String type) {
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("amount", amount);
    fields.put("reason", reason);
    fields.put("rewardType", type);
    CCAnalyse.track("reward", fields, false);
  }
}
