/*
 * Reads the SIM operator code (MCC+MNC) and sorts it into one of three operator groups, with 0 for
 * any other code.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机运营商信息
 */
public class PhoneInfoUtil {

	/**
	 * @return SIM 卡运营商(MCC+MNC)，取不到时为 null
	 */
	public static String getOperator(Context context) {
		// Any failure, such as a null context or a missing telephony service, gives null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimOperator();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return 1 中国移动，2 中国联通，3 中国电信，其他 0
	 */
	public static int getOperatorByMnc(String operator) {
		// Calling equals on the literal lets a null operator fall through every check to 0, as any
		// unlisted code does.
		if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
			return 1;
		}
		if ("46001".equals(operator) || "46006".equals(operator)) {
			return 2;
		}
		if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
			return 3;
		}
		return 0;
	}
}
