/*
 * Checks that the analytics wrapper's calls reach the server as typed event records. setUp starts
 * a local server for the /as/e path and sets it as the JVM's HTTP proxy. It also grants the
 * phone-state permission and builds a fresh wrapper with channel ch9 and app bi-app. Each test
 * makes its calls and then ends the session through sent, which waits for the posted batch and
 * keeps the records whose time is not before t0.
 */
package com.cyledor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scripts' analytics calls leave as event records, seen at a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsBITest {
	/**
	 * Request bodies posted by the SDK. The queue blocks, so sent can wait for the next body with
	 * a timeout.
	 */
	private final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private AnalyticsWrapper bi;
	private long t0;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/as/e", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Routes the SDK's HTTP posts to this server whatever host they name; only the /as/e path
		// is answered.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AnalyticsWrapper.setActivity(activity);
		// Cleared so getInstance builds a new wrapper for this test, which is initialised below.
		AnalyticsWrapper.instance = null;
		bi = AnalyticsWrapper.getInstance();
		bi.init("ch9", "bi-app");
		// Taken after init, so records stamped earlier, such as a previous test's records still in
		// a batch, are filtered out by sent.
		t0 = System.currentTimeMillis();
	}

	@After
	public void tearDown() {
		// Port 9 replaces this server's port in the proxy setting for any later HTTP in the JVM.
		System.setProperty("http.proxyPort", "9");
		server.stop(0);
	}

	/** Ends the session, which sends the batch; returns this test's records in order. */
	private List<JSONObject> sent() throws Exception {
		bi.stopSession();
		while (true) {
			// Each body is awaited for at most 10 s, and a null poll fails the test.
			String body = bodies.poll(10, TimeUnit.SECONDS);
			assertNotNull("no records reached the server", body);
			JSONArray events = new JSONObject(body).getJSONArray("events");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (int i = 0; i < events.length(); i++) {
				if (events.getJSONObject(i).getLong("time") >= t0) {
					mine.add(events.getJSONObject(i));
				}
			}
			// A batch is accepted only when this test's last record in it is session_end. Any
			// other batch is skipped and the next body is read.
			if (!mine.isEmpty() && mine.get(mine.size() - 1).getString("type").equals("session_end")) {
				return mine;
			}
		}
	}

	private static List<String> types(List<JSONObject> records) throws Exception {
		List<String> types = new ArrayList<String>();
		for (JSONObject r : records) {
			types.add(r.getString("type"));
		}
		return types;
	}

	private static JSONObject order(String amount) throws Exception {
		// Every order has id o1 and Virtual_Currency_Amount 60; only the currency amount varies.
		return new JSONObject().put("Order_Id", "o1").put("Product_Name", "gem").put("Currency_Amount", amount)
				.put("Currency_Type", "CNY").put("Payment_Type", "uc").put("Virtual_Currency_Amount", "60");
	}

	@Test
	public void eachCallLeavesAsAnEventRecord() throws Exception {
		assertTrue(bi instanceof AnalyticsBI);
		bi.startSession();
		bi.logEvent("open");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("k", "v");
		bi.logEvent("tap", params);
		bi.logTimedEventBegin("load");
		bi.logTimedEventEnd("load");
		bi.setAccount("Account_Id=7&Account_Level=3&Account_Operate=0");
		Map<String, String> level = new HashMap<String, String>();
		level.put("Level_Id", "L1");
		level.put("Fail_Reason", "boss");
		bi.startLevel(level);
		bi.finishLevel("L1");
		bi.failLevel(level);
		bi.onChargeRequest(order("6"));
		bi.onChargeOnlySuccess(order("6"));
		bi.onChargeSuccess("o1");
		Map<String, String> fail = new HashMap<String, String>();
		fail.put("Order_Id", "o2");
		fail.put("Fail_Reason", "cancel");
		bi.onChargeFail(fail);
		JSONObject item = new JSONObject().put("Item_Id", "sword").put("Item_Type", "w").put("Item_Count", "2")
				.put("Vitural_Currency", "5").put("Currency_Type", "gold").put("Use_Reason", "quest");
		bi.onPurchase(item);
		bi.onUse(item);
		bi.onReward(item);

		List<JSONObject> records = sent();
		// The three charge calls yield two charge_request and two charge_success records, and the
		// timed begin and end together make one event.
		assertEquals(Arrays.asList("session_start", "event", "event", "event", "account_login", "mission_begin",
				"mission_completed", "mission_failed", "charge_request", "charge_request", "charge_success", "charge_success",
				"charge_failed", "purchase", "use", "reward", "session_end"), types(records));
		// Index 2 is the tap event with its params; index 3 is the timed load event, which carries
		// a duration.
		assertEquals("v", records.get(2).getJSONObject("params").getString("k"));
		assertTrue(records.get(3).getLong("duration") >= 0);
		for (JSONObject r : records) {
			// Every record carries the app id under key 8, the channel under key 7, and a
			// non-empty value under 47.
			assertEquals("bi-app", r.getString("8"));
			assertEquals("ch9", r.getString("7"));
			assertFalse(r.getString("47").isEmpty());
		}
	}

	@Test
	public void accountStringAndChargeAmountRules() throws Exception {
		// The first login keeps Server_Id and ignores the unpaired 'junk'.
		bi.setAccount("Account_Id=7&Account_Level=3&Account_Operate=0&Server_Id=s1&junk");
		// A non-numeric Account_Level gives no record.
		bi.setAccount("Account_Id=8&Account_Level=high&Account_Operate=0");
		// Account_Operate=1 logs out, and the record still names account 7 from the earlier login.
		bi.setAccount("Account_Operate=1");
		bi.onChargeRequest(order("6.5"));
		// Putting null removes Payment_Type, and an order without it gives no record, so only one
		// charge_request appears.
		bi.onChargeRequest(order("6").put("Payment_Type", null));

		List<JSONObject> records = sent();
		assertEquals(Arrays.asList("account_login", "account_logout", "charge_request", "session_end"), types(records));
		assertEquals("7", records.get(0).getString("account"));
		assertEquals(3, records.get(0).getInt("level"));
		assertEquals("s1", records.get(0).getString("server"));
		assertEquals("7", records.get(1).getString("account"));
		// Amounts are sent in hundredths: 6.5 becomes 650.
		assertEquals(650.0, records.get(2).getDouble("amount"), 0.001);
	}
}
