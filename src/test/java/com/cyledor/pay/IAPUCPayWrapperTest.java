/*
 * Tests the UC pay wrapper under Robolectric. Setup starts pay for each test and waits for its
 * init callback. Each test then buys through purchaseProduct, drives the pay screen or the pay
 * core, and checks the messages sent to Unity and the wrapper's log.
 */
package com.cyledor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.core.PayCore;
import cn.uc.paysdk.service.SDKService;

import com.cyledor.constants.ConfigParams;
import com.cyledor.pay.wrapper.IAPSuperStarReult;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAPUCPayWrapperTest {

	/**
	 * The exact Unity message that every failed purchase in these tests is expected to produce.
	 */
	private static final String FAILED = "Game/IAPExternalCall/code=1&msg=payFailed";

	private Activity game;
	/**
	 * Volatile so the polling loop sees the init callback's write even if the callback runs on
	 * another thread.
	 */
	private volatile boolean initDone;

	/** The pay part of SuperStarActivity.initSDKs, in the shipped edition (EDITON_UCPAY). */
	@Before
	public void startPay() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		ConfigParams.getInstance().init(game);
		// Clears the wrapper singleton so each test builds a new one for this test's activity.
		IAPWrapper.instance = null;
		IAPWrapper.setActivity(game);
		// Registered before payInit so an init that answers at once is not missed.
		IAPWrapper.getInstance().setInitCallBack(() -> initDone = true);
		IAPWrapper.getInstance().payInit();
		IAPWrapper.setIAPResult(new IAPSuperStarReult());
		// Waits up to about 5 seconds (500 rounds of 10 ms), running queued main-looper tasks each
		// round.
		for (int i = 0; i < 500 && !initDone; i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(initDone);
		// Drops the messages sent during init, so the assertions see only purchase results.
		UnityPlayer.messages.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SDKActivity buy(String name) {
		IAPWrapper.getInstance().purchaseProduct("o1", "gold_01", name, "6");
		// Null when purchaseProduct started no activity, which the tests read as a purchase
		// refused before any screen opened.
		Intent screen = shadowOf(game).getNextStartedActivity();
		return screen == null ? null : Robolectric.buildActivity(SDKActivity.class, screen).setup().get();
	}

	@Test
	public void backingOutOfThePayScreenFailsThePurchase() {
		SDKActivity screen = buy("金币");
		screen.onBackPressed();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals(Arrays.asList(FAILED), UnityPlayer.messages);
	}

	@Test
	public void paidAndRefusedPurchases() {
		buy("金币");
		PayCore.confirmPay();
		idle();
		assertNull(buy(""));
		idle();
		assertEquals(Arrays.asList("Game/IAPExternalCall/code=0&msg=paySuccessful", FAILED), UnityPlayer.messages);
		assertEquals("pay failed: 4096 商品名称 为空", ShadowLog.getLogsForTag("IAPUCPayWrapper").get(0).msg);
	}

	@Test
	public void exitGameEndsThePaySdk() {
		IAPWrapper.getInstance().exitGame();
		assertEquals(SDKService.class.getName(),
				shadowOf(game.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(buy("金币"));
		idle();
		assertEquals(Arrays.asList(FAILED), UnityPlayer.messages);
		assertEquals("pay failed: 4097 SDK未初始化成功!", ShadowLog.getLogsForTag("IAPUCPayWrapper").get(0).msg);
	}
}
