/*
 * Tests, under Robolectric, the pay SDK's entry points SDKCore.initSDK and SDKCore.pay, the
 * SDKActivity pay screen they open, and one phone-info helper. Each test builds a fresh plain
 * Activity to act as the game and calls DexLoader.destroy before it runs. The init helper polls
 * its listener until an answer arrives. The error helpers read the listener straight after the
 * call, so they expect bad input to be answered before the call returns.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.service.SDKService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {

	/** Keeps the answer a call gives. */
	static class Answer implements SDKCallbackListener {
		/**
		 * Volatile because the answer may be set on another thread while the test thread polls.
		 */
		volatile Response ok;
		volatile SDKError error;

		public void onSuccessful(int code, Response response) {
			ok = response;
		}

		public void onErrorResponse(SDKError e) {
			error = e;
		}
	}

	private Activity game;

	@Before
	public void setUp() {
		// setup takes the activity through create, start and resume, so the SDK gets a running
		// activity.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		DexLoader.destroy();
	}

	private static Intent initData() {
		return new Intent().putExtra("channel_id", "999999").putExtra("game_id", "1")
				.putExtra("user_id", "u1").putExtra("game_sdk_ver", "V1.0");
	}

	private static Intent payData(String name) {
		return new Intent().putExtra("product_name", name).putExtra("order_amount", "6")
				.putExtra("app_name", "SuperStar");
	}

	private Answer init() throws Exception {
		Answer a = new Answer();
		SDKCore.initSDK(game, initData(), a);
		// Waits up to 500 × 10 ms, about 5 seconds, for either answer, then runs the tasks queued
		// on the main looper.
		for (int i = 0; i < 500 && a.ok == null && a.error == null; i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Reads the error at once, without waiting; the result is null when the call succeeds or
	 * answers later.
	 */
	private SDKError initError(Activity context, Intent data) throws Exception {
		Answer a = new Answer();
		SDKCore.initSDK(context, data, a);
		return a.error;
	}

	private SDKError payError(Activity context, Intent data) throws Exception {
		Answer a = new Answer();
		SDKCore.pay(context, data, a);
		return a.error;
	}

	@Test
	public void initStartsTheServiceAndPayOpensThePayScreen() throws Exception {
		// A successful init is expected to leave SDKService as the next started service.
		assertNotNull(init().ok);
		assertEquals(SDKService.class.getName(),
				shadowOf(game.getApplication()).getNextStartedService().getComponent().getClassName());
		Answer pay = new Answer();
		SDKCore.pay(game, payData("金币"), pay);
		// pay opens SDKActivity with a "data" bundle whose "from" entry is "ActivityCallback".
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals("ActivityCallback", opened.getBundleExtra("data").getString("from"));
		SDKActivity screen = Robolectric.buildActivity(SDKActivity.class, opened).setup().get();
		// Backing out as a player would must finish the screen and deliver an error, not a
		// success, to the pay listener.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertNotNull(pay.error);
	}

	@Test
	public void initSDKRefusesBadInput() throws Exception {
		// With a null listener there is nowhere to report, so the SDKError is thrown instead.
		try {
			SDKCore.initSDK(game, initData(), null);
			fail();
		} catch (SDKError expected) {
		}
		// Each case from here on reports through the listener: a null context, null data, a
		// missing channel id and an empty SDK version name each give the expected message, or code
		// 4096 where the code is checked.
		assertEquals("初始化上下文对象为空!", initError(null, initData()).getMessage());
		assertEquals(4096, initError(game, null).getCode());
		Intent missing = initData();
		missing.removeExtra("channel_id");
		SDKError e = initError(game, missing);
		assertEquals("渠道标识 为空", e.getMessage());
		assertEquals(4096, e.getCode());
		assertEquals("游戏SDK版本名称 为空", initError(game, initData().putExtra("game_sdk_ver", "")).getMessage());
	}

	@Test
	public void payRefusesBadInputAndWaitsForInit() throws Exception {
		// pay with a null listener throws, with code 4100.
		try {
			SDKCore.pay(game, payData("金币"), null);
			fail();
		} catch (SDKError e) {
			assertEquals(4100, e.getCode());
		}
		// A null context, null data and an intent with no extras give 4101, 4102 and 4103.
		assertEquals(4101, payError(null, payData("金币")).getCode());
		assertEquals(4102, payError(game, null).getCode());
		assertEquals(4103, payError(game, new Intent()).getCode());
		// An empty product name fails the per-field check, with the same code 4096 as the init
		// field checks.
		SDKError empty = payError(game, payData(""));
		assertEquals("商品名称 为空", empty.getMessage());
		assertEquals(4096, empty.getCode());
		// Valid input, with no init in this test, gives 4097.
		assertEquals(4097, payError(game, payData("金币")).getCode());
	}

	@Test
	public void payScreenForwardsItsLifecycleAndBroadcastsTheWeChatResult() throws Exception {
		init();
		SDKCore.pay(game, payData("金币"), new Answer());
		ActivityController<SDKActivity> c = Robolectric.buildActivity(SDKActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		SDKActivity screen = c.get();
		final List<Integer> codes = new ArrayList<Integer>();
		// Records every code the screen hands its listener, in order.
		screen.setListener((code, param) -> codes.add(code));
		// Restarts the screen so its lifecycle calls reach the listener too.
		c.pause().stop().start().resume();
		screen.onNewIntent(new Intent());
		screen.onSaveInstanceState(new Bundle());
		screen.onRestoreInstanceState(new Bundle());
		screen.onConfigurationChanged(new Configuration(screen.getResources().getConfiguration()));
		screen.onLowMemory();
		// The back key must be reported as handled.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		screen.onBackPressed();
		// Neither this result without respCode nor the cancelled one below may close the screen.
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("errorCode", "01"));
		screen.onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
		assertFalse(screen.isFinishing());
		// The respCode and errorCode of this result reappear as the two values in the message
		// logged under the SdkListener tag; idle lets that receive run.
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("respCode", "-2").putExtra("errorCode", "01"));
		shadowOf(Looper.getMainLooper()).idle();
		c.destroy();
		// The listener must see exactly these thirteen codes in this order, so adding or
		// reordering calls above changes the expected list.
		assertEquals(Arrays.asList(10, 8, 1, 9, 3, 4, 5, 12, 7, 11, 14, 6, 2), codes);
		assertEquals("SdkListener.onReceive: wechat_errcode=-2&wechat_errstr=01:null",
				ShadowLog.getLogsForTag("SdkListener").get(0).msg);

		// Recreated by the system in a new process, where no game activity is held: it closes.
		CommonVars.context = null;
		assertTrue(Robolectric.buildActivity(SDKActivity.class).create(new Bundle()).get().isFinishing());
	}

	@Test
	public void operatorByMnc() {
		// Known codes map to 1, 2 and 3; an unlisted one such as 46020 gives 0.
		assertEquals(1, PhoneInfoUtil.getOperatorByMnc("46002"));
		assertEquals(2, PhoneInfoUtil.getOperatorByMnc("46006"));
		assertEquals(3, PhoneInfoUtil.getOperatorByMnc("46011"));
		assertEquals(0, PhoneInfoUtil.getOperatorByMnc("46020"));
	}
}
