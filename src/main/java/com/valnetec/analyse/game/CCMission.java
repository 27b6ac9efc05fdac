/*
 * Reports a mission's begin, completion and failure as tracked records, each built on a fresh map
 * keyed "mission"; a failure adds a "reason" entry.
 */
package com.valnetec.analyse.game;

import java.util.HashMap;
import java.util.Map;

import com.valnetec.CCAnalyse;

/**
 * A level (mission) begun, completed or failed, each one record.
 */
final public class CCMission {
  final public static void onMissionBegin(String missionId) {
    CCAnalyse.track("mission_begin", fields(missionId), false);
  }

  final public static void onMissionCompleted(String missionId) {
    CCAnalyse.track("mission_completed", fields(missionId), false);
  }

  final public static void onMissionFailed(String missionId, String reason) {
    Map<String, Object> fields = fields(missionId);
    fields.put("reason", reason);
    CCAnalyse.track("mission_failed", fields, false);
  }

  /**
   * Returns a new mutable map on each call, so onMissionFailed can add to it without touching any
   * other record.
   */
  private static Map<String, Object> fields(String missionId) {
    Map<String, Object> fields = new HashMap<String, Object>();
    fields.put("mission", missionId);
    return fields;
  }
}
