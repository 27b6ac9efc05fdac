/*
 * Reports items bought as a "purchase" record and items consumed as a "use" record; both start
 * from a fresh map holding the item and its count.
 */
package com.valnetec.analyse.game;

import java.util.HashMap;
import java.util.Map;

import com.valnetec.CCAnalyse;

/**
 * Items bought with virtual currency, and items used.
 */
final public class CCPurchase {
  final public static void onPurchase(String item, int count, double price) {
    Map<String, Object> fields = fields(item, count);
    // Only purchases carry a price, boxed as a Double.
    fields.put("price", price);
    CCAnalyse.track("purchase", fields, false);
  }

  final public static void onUse(String item, int count) {
    CCAnalyse.track("use", fields(item, count), false);
  }

  private static Map<String, Object> fields(String item, int count) {
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("item", item);
    fields.put("count", count);
    return fields;
  }
}
