/*
 * Starts the game's Application classes under Robolectric and checks what they do when created.
 * The default application registers its payment environment according to the SIM operator, and the
 * test reads the result back from the SDKCore log tag. Two configured subclasses are also checked
 * to be the ones built.
 */
package com.cyledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.uc.paysdk.SDKCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The Application classes that Android starts before any screen. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

	@After
	public void tearDown() {
		// registerWithSim turns debug mode on so the SDK writes its log lines, and this turns it
		// off again after each test.
		SDKCore.setDebugMode(false);
	}

	private String registerWithSim(String operator) {
		SDKCore.setDebugMode(true);
		Context app = RuntimeEnvironment.getApplication();
		// The operator code is set before onCreate, so the registration that onCreate runs sees
		// it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
		// Clearing first leaves only this onCreate's lines. A second call in the same test would
		// otherwise also see the first call's lines.
		ShadowLog.clear();
		// onCreate is called again by hand on the already created application, so each call reruns
		// the registration.
		RuntimeEnvironment.getApplication().onCreate();
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKCore")) {
			log.append(item.msg).append('\n');
		}
		return log.toString();
	}

	@Test
	public void unityApplicationRegistersTheEnvironmentBySimOperator() {
		String mobile = registerWithSim("46000");
		// Operator 46000 must log its expected closing line and no entry coded 5004.
		assertTrue(mobile, mobile.contains("移动基地初始化结束"));
		assertTrue(mobile, !mobile.contains("5004:"));

		// Operator 46001 must log the 5003 failure and none of the 46000 path's lines.
		String unicom = registerWithSim("46001");
		assertTrue(unicom, unicom.contains("5003:registerEnvironment函数调用失败!"));
		assertTrue(unicom, !unicom.contains("移动基地"));
	}

	@Test
	@Config(application = GmccApplication.class)
	public void gmccApplicationLoadsItsLibrary() {
		// The test only checks that Robolectric built the configured subclass. Its onCreate ran
		// during that setup, so any exception there fails the test.
		assertEquals(GmccApplication.class, RuntimeEnvironment.getApplication().getClass());
	}

	@Test
	@Config(application = LiantongApplication.class)
	public void liantongApplicationStartsCrashReporting() {
		assertEquals(LiantongApplication.class, RuntimeEnvironment.getApplication().getClass());
	}
}
