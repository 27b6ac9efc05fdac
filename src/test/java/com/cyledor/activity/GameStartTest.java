/*
 * Drives the game's start-up the way Android would: the splash screen, the game activity, the SDK
 * init screen that the game opens, and the intent that brings the game back. It then checks the
 * logo for each edition, the start-up waits, and the lifecycle calls passed on to plugins, the
 * user SDK and analytics. The edition comes from the channetype meta-data. The game server URL
 * points at a local HTTP server that answers 404 and records each request path. setUp clears the
 * config and wrapper singletons and the static start flags before each test, and startUp and
 * nextScreen are static so ScriptCallsTest can reuse them.
 */
package com.cyledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.cyledor.analytics.AnalyticsWrapper;
import com.cyledor.constants.ConfigParams;
import com.cyledor.libsuperstar.R;
import com.cyledor.pay.IAPWrapper;
import com.cyledor.user.GameUserWrapper;
import com.sun.net.httpserver.HttpServer;
import com.valnetec.CCAnalyse;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The launch and the lifecycle, with the screens opened as Android opens them. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private Application app;
	private Bundle metaData;
	private HttpServer gameServer;
	/**
	 * Request URIs seen by the local server, filled from the server's handler thread and read by
	 * the test thread.
	 */
	private final List<String> versionQueries = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// Port 0 lets the system pick a free port, which is read back below to build the
		// game_server URL.
		gameServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gameServer.createContext("/", exchange -> {
			versionQueries.add(exchange.getRequestURI().toString());
			// Every request gets a 404 with no body (length -1), so no answer carries data.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		gameServer.start();
		metaData.putString("game_server", "http://127.0.0.1:" + gameServer.getAddress().getPort() + "/appark/www/");
		// Clears the private singleton field of ConfigParams, as the three wrapper instances are
		// cleared below, so the config does not carry over from an earlier test.
		Field config = ConfigParams.class.getDeclaredField("instance");
		config.setAccessible(true);
		config.set(null, null);
		IAPWrapper.instance = null;
		GameUserWrapper.instance = null;
		AnalyticsWrapper.instance = null;
		// These static start flags are shared across activity instances in the JVM. Resetting them
		// lets the splash and SDK-init screens run their start path again.
		SuperStarActivity.isShouldStart = true;
		ActivitySDKInit.isShouldStart = true;
		ActivitySDKInit.isThirdFinished = false;
		ActivitySDKInit.isFinished = false;
	}

	@After
	public void tearDown() {
		// Puts channetype back to EDITON_UCPAY after tests that remove it or set other editions.
		metaData.putString("channetype", "EDITON_UCPAY");
		gameServer.stop(0);
		CCAnalyse.setDebugMode(false);
	}

	private int splashLogo() {
		// A fresh splash is built on each call, so each call reads the channetype in force at that
		// moment.
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// The logo is identified by the resource id its drawable was created from.
		return shadowOf(((ImageView) splash.findViewById(R.id.splash_img)).getDrawable()).getCreatedFromResId();
	}

	/** Idles the main looper until the next screen is started, or fails after the given time. */
	static Intent nextScreen(long millis) throws InterruptedException {
		// The deadline is in real time, while the looper's clock moves 100 ms per pass. With a 50
		// ms sleep per pass, 1000 ms of wall time gives about 20 passes, or about 2 s of looper
		// time.
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// getNextStartedActivity removes the intent from the queue, so each started screen is
			// returned once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no screen opened in " + millis + " ms");
	}

	/** Splash, game, ActivitySDKInit, then the reopen as Android handles it; gives the standing game activity. */
	static ActivityController<SuperStarActivity> startUp(long reopenMillis) throws Exception {
		// A start-up wait that an earlier test left running would take or clear this one's ready flags.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				// Inner classes of ActivitySDKInit have names that start with its class name
				// followed by '$'. Each thread running one is joined once, for up to 20 s.
				if (e.getClassName().startsWith(ActivitySDKInit.class.getName() + "$")) {
					t.getKey().join(20000);
					break;
				}
			}
		}
		// The flags are reset only after the joins, so a wait that finished during a join cannot
		// leave them set.
		ActivitySDKInit.isThirdFinished = false;
		ActivitySDKInit.isFinished = false;
		Robolectric.buildActivity(ActivitySplash.class).setup();
		// The splash's fade ends after about 6 s of the main looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The intent that the splash started names the game activity and is used to build it, as
		// Android would.
		ActivityController<SuperStarActivity> game = Robolectric.buildActivity(SuperStarActivity.class, nextScreen(1000)).setup();
		Intent init = nextScreen(1000);
		assertEquals(ActivitySDKInit.class.getName(), init.getComponent().getClassName());
		// The SDK init screen is built from the game's intent. Its wait for the SDKs runs on
		// another thread, so reopenMillis must be long enough to cover it.
		ActivityController<ActivitySDKInit> above = Robolectric.buildActivity(ActivitySDKInit.class, init).setup();
		Intent reopen = nextScreen(reopenMillis);
		assertEquals(SuperStarActivity.class.getName(), reopen.getComponent().getClassName());
		// Standard launch mode: CLEAR_TOP finishes the screens above the game activity; with
		// SINGLE_TOP as well the game activity gets the intent, else a new one replaces it.
		above.pause().stop().destroy();
		int flags = reopen.getFlags();
		// Example: CLEAR_TOP with SINGLE_TOP hands reopen to the same game through onNewIntent.
		// CLEAR_TOP alone destroys the old game and builds a new one. With neither flag the old
		// game stays and a new one is added.
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
			return game.newIntent(reopen);
		}
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			game.pause().stop().destroy();
		}
		return Robolectric.buildActivity(SuperStarActivity.class, reopen).setup();
	}

	@Test
	public void ucPayEditionReopensTheGameOnceThePaySdkIsReady() throws Exception {
		// Inside the 15 s timeout: the pay SDK's success released the wait.
		SuperStarActivity game = startUp(8000).get();
		// The wrappers hold the game activity that stands, not a destroyed one.
		assertSame(game, IAPWrapper.getActivity());
		assertSame(game, GameUserWrapper.getActivity());
		// The version check arrives from another thread after start-up, so the test polls up to 3
		// s of real time for it, and exactly one request must come.
		long deadline = System.currentTimeMillis() + 3000;
		while (versionQueries.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertEquals("the init callback's version check", 1, versionQueries.size());
	}

	@Test
	public void noneEditionReopensTheGameAfterItsWaitForTheSdks() throws Exception {
		// Without channetype the config is expected to fall back to EDITON_NONE, as the assertion
		// below checks.
		metaData.remove("channetype");
		long start = System.currentTimeMillis();
		startUp(8000);
		assertEquals(ConfigParams.EDITON_NONE, ConfigParams.getInstance().getOpType());
		// Nothing reports the SDKs ready here: the wait runs its four one-second polls.
		assertTrue(System.currentTimeMillis() - start >= 3500);
	}

	@Test
	public void eachEditionShowsItsLogo() {
		// The first call uses whatever channetype the meta-data already holds; each later call
		// sets it before building the splash.
		assertEquals(R.drawable.splash_logo, splashLogo());
		metaData.putString("channetype", "EDITON_MM");
		assertEquals(R.drawable.splash_ydmm, splashLogo());
		metaData.putString("channetype", "EDITON_CU");
		assertEquals(R.drawable.splash_lt, splashLogo());
		metaData.putString("channetype", "EDITON_EGAME");
		assertEquals(R.drawable.splash_dianxin, splashLogo());
	}

	@Test
	public void lifecycleReachesPluginsUserSdkAndAnalytics() throws Exception {
		CCAnalyse.setDebugMode(true);
		ActivityController<SuperStarActivity> game = startUp(8000);
		// Clearing drops the start-up lines, so only the lifecycle calls below are counted.
		ShadowLog.clear();
		// restart() runs onRestart and then onStart. That is why the user SDK lists
		// LIFE_ON_RESTART then LIFE_ON_START, while the plugin list has no onStart.
		game.pause().stop().restart().resume();
		game.newIntent(new Intent());
		game.pause().stop().destroy();

		assertEquals(
				"[onPause, onStop, onRestart, onResume, onNewIntent, onPause, onStop, onDestroy]",
				messages("PluginWrapper").toString());
		assertEquals("[LIFE_ON_PAUSE, LIFE_ON_STOP, LIFE_ON_RESTART, LIFE_ON_START, LIFE_ON_RESUME,"
				+ " LIFE_ON_NEW_INTENT, LIFE_ON_PAUSE, LIFE_ON_STOP, LIFE_ON_DESTROY]",
				messages("UCGameSdk").toString());
		List<String> sessions = new ArrayList<String>();
		for (String line : messages("CocoLog")) {
			if (line.startsWith("record session_")) {
				// 'record ' is 7 characters, so a line such as 'record session_start ...' yields
				// 'session_start', cut at the next space.
				sessions.add(line.substring(7, line.indexOf(' ', 7)));
			}
		}
		// The session ends at the first pause, starts again at resume, and ends at the final
		// pause.
		assertEquals("[session_end, session_start, session_end]", sessions.toString());
	}

	private static List<String> messages(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			String msg = item.msg;
			// User SDK lines carry more text after a space, so only the first word, the lifecycle
			// constant, is kept.
			lines.add(tag.equals("UCGameSdk") ? msg.substring(0, msg.indexOf(' ')) : msg);
		}
		assertNotNull(lines);
		return lines;
	}
}
