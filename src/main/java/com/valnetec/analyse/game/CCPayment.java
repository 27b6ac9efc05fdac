/*
 * Reports the stages of a charge as three tracked records, and all three carry the order id under
 * "order". The request carries product, amount, currency, virtual amount and payment type. A
 * failure adds a reason, and a success carries only the order id.
 */
package com.valnetec.analyse.game;

import java.util.HashMap;
import java.util.Map;

import com.valnetec.CCAnalyse;

/**
 * A charge asked for, then its success or failure, by order id. The amount is as given (the
 * game gives it in fen).
 */
final public class CCPayment {
  final public static void onChargeRequest(String orderId, String productName, double amount,
      String currencyType, double virtualAmount, String paymentType) {
    Map<String, Object> fields = fields(orderId);
    fields.put("product", productName);
    // The amount is stored as given, with no unit conversion, and is boxed as a Double.
    fields.put("amount", amount);
    fields.put("currency", currencyType);
    fields.put("virtualAmount", virtualAmount);
    fields.put("paymentType", paymentType);
    CCAnalyse.track("charge_request", fields, false);
  }

  final public static void onChargeSuccess(String orderId) {
    CCAnalyse.track("charge_success", fields(orderId), false);
  }

  final public static void onChargeFailed(String orderId, String reason) {
    Map<String, Object> fields = fields(orderId);
    fields.put("reason", reason);
    CCAnalyse.track("charge_failed", fields, false);
  }

  private static Map<String, Object> fields(String orderId) {
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("order", orderId);
    return fields;
  }
}
