/*
 * Checks the utility and wrapper calls that the game's scripts reach. Before each check the game
 * and its SDK init screen are built by start, or by GameStartTest.startUp for the exit test. A
 * class-wide local HTTP server, also set as the JVM's HTTP proxy, answers from the answers map
 * keyed by the first seven characters of the query, and records every query in asked. prepare
 * resets the edition, the server URL, the wrapper singletons and the recorded messages before each
 * start. Results are read from Robolectric's shadows for alerts, dialogs, toasts and started
 * intents.
 */
package com.cyledor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyledor.constants.ConfigParams;
import com.cyledor.libsuperstar.R;
import com.cyledor.pay.IAP;
import com.cyledor.pay.IAPWrapper;
import com.cyledor.user.GameUserWrapper;
import com.cyledor.util.ToolUtils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The calls that the game's scripts make, on the game started as ActivitySDKInit starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScriptCallsTest {
	/** The game server on 127.0.0.1: answers by query prefix ("P2/ast/", "P2/ver/"), gzipped unless told not to. */
	static HttpServer server;
	/**
	 * Volatile because the server thread reads it while a test switches it;
	 * restorePurchasesChecksTheSign turns it off for one call.
	 */
	static volatile boolean gzip = true;
	/**
	 * Keyed by the 7-character query prefix. It is concurrent because the handler thread reads it
	 * while tests write to it.
	 */
	static final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Every raw query in arrival order, appended on the server thread and read by the tests.
	 */
	static final List<String> asked = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A request with no query gives the text 'null', which matches no key.
			String q = String.valueOf(ex.getRequestURI().getRawQuery());
			asked.add(q);
			// Example: a query 'P2/ast/path=...&appid=...' is looked up as 'P2/ast/'. A query
			// shorter than 7 characters is used whole.
			String a = answers.get(q.substring(0, Math.min(7, q.length())));
			if (a == null) {
				ex.sendResponseHeaders(404, -1);
			} else if (!gzip) {
				// Plain answers send their UTF-8 byte length as the Content-Length.
				ex.sendResponseHeaders(200, a.getBytes("UTF-8").length);
				ex.getResponseBody().write(a.getBytes("UTF-8"));
			} else {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				// The GZIP stream is closed before b is read, which writes the gzip trailer, so
				// b.size() is the exact compressed length.
				try (OutputStream z = new GZIPOutputStream(b)) {
					z.write(a.getBytes("UTF-8"));
				}
				ex.getResponseHeaders().add("Content-Encoding", "gzip");
				ex.sendResponseHeaders(200, b.size());
				ex.getResponseBody().write(b.toByteArray());
			}
			ex.close();
		});
		server.start();
		// The push and analytics SDKs started with the game reach their hosts through it as well.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Through a proxy the request line carries the full URL, but getRawQuery still gives only
		// the query, so the prefix lookup works the same.
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stop() {
		// Port 9 replaces the stopped server's port for any later HTTP in the same JVM; the host
		// property stays set.
		System.setProperty("http.proxyPort", "9");
		server.stop(0);
	}

	/**
	 * Each test instance takes the application Robolectric set up for that test.
	 */
	Application app = RuntimeEnvironment.getApplication();

	SuperStarActivity start(boolean ucpay) {
		prepare(ucpay);
		// The game is built before ActivitySDKInit. Idling the main looper afterwards runs the
		// work both have posted before the test goes on.
		SuperStarActivity game = Robolectric.buildActivity(SuperStarActivity.class).setup().get();
		Robolectric.buildActivity(ActivitySDKInit.class).setup();
		idle();
		return game;
	}

	void prepare(boolean ucpay) {
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// The non-UC-pay start sets channetype to null.
		meta.putString("channetype", ucpay ? "EDITON_UCPAY" : null);
		meta.putString("game_server", "http://127.0.0.1:" + server.getAddress().getPort() + "/appark/www/");
		// Wrapper singletons, script messages and recorded queries are cleared so each start's
		// results stand alone.
		IAPWrapper.instance = null;
		GameUserWrapper.instance = null;
		ActivitySDKInit.isShouldStart = true;
		UnityPlayer.messages.clear();
		asked.clear();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** The last started activity's intent with this action, from what is queued. */
	Intent started(String action) {
		Intent found = null;
		// Each call removes an intent from Robolectric's queue and the loop drains all of them.
		// Intents with other actions are dropped, and only the last match is kept, or null if
		// none.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	static String md5(String s) {
		return ToolUtils.encodeMD5String(s);
	}

	@Test
	public void buyWithoutSimFails() {
		start(false);
		// No SIM is set up here, so buying is expected to end in the SIM alert.
		IAPWrapper.getInstance().purchaseProduct("order-1", "diamond_05", "钻石", "6");
		idle();
		assertEquals("请使用SIM卡！！", message(alert()));
		// Exactly one message goes back to the scripts, reporting the failure.
		assertEquals(Arrays.asList("Game/IAPExternalCall/code=1&msg=payFailed"), UnityPlayer.messages);
	}

	@Test
	public void itemTable() {
		assertEquals("0017", IAP.getCyledorChargeID("diamond_05"));
		assertNull(IAP.getMoney("diamond_05"));
		assertFalse(IAP.IsRepeated("diamond_05"));
	}

	@Test
	public void gameExitAsksThePlayer() throws Exception {
		prepare(true);
		// startUp builds the game itself, so this static flag is reset here as GameStartTest.setUp
		// would reset it.
		SuperStarActivity.isShouldStart = true;
		SuperStarActivity game = GameStartTest.startUp(8000).get();
		GameUserWrapper.getInstance().GameExit();
		idle();
		// The negative button keeps the game running; the positive one, below, finishes it.
		alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(game.isFinishing());
		GameUserWrapper.getInstance().GameExit();
		idle();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void deviceAndChannelCalls() throws Exception {
		SuperStarActivity game = start(false);
		assertEquals("999999", ToolUtils.getChannelId());
		assertFalse(ToolUtils.isOpeStaus());
		assertTrue(ToolUtils.isNetworkConnected(game));
		assertEquals("V" + game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionName, ToolUtils.getVersion());
		String mac = ToolUtils.getLocalMacAddress(game);
		// The MAC lookup also stores its result in the 'Mac' preferences under MacIsLoaded, and
		// the stored value must equal the returned one.
		assertEquals(mac, game.getSharedPreferences("Mac", Context.MODE_PRIVATE).getString("MacIsLoaded", "no mac"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"));
		File f = new File(app.getCacheDir(), "abc.txt");
		try (OutputStream o = new FileOutputStream(f)) {
			o.write("abc".getBytes());
		}
		// A file's digest must equal the string digest of the same bytes.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolUtils.getFileMD5(f));
		// A digest that starts with a zero keeps all 32 digits.
		try (OutputStream o = new FileOutputStream(f)) {
			o.write("slot-38".getBytes());
		}
		assertEquals("02bdf7c24c8b2ea115bbbc77d27a4f90", ToolUtils.getFileMD5(f));
		ToolUtils.callPhone("10086");
		// callPhone starts a dial intent with a tel: URI rather than placing the call.
		assertEquals("tel:10086", started(Intent.ACTION_DIAL).getDataString());
	}

	@Test
	public void simTypeByImsiPrefix() {
		start(false);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Each row holds a subscriber id, the expected SIM type and the expected SMS adapter.
		// Prefixes 46000, 46002 and 46007 give EDITON_CMGC; 46001 and 46006 give EDITON_CU; 46003,
		// 46005 and 46011 give EDITON_EGAME. Any other id, and a null id, gives EDITON_AILPAY with
		// ETypeNO.
		String[][] rules = {
				{"460001234567890", "EDITON_CMGC", "ETypeCMCC"}, {"460021234567890", "EDITON_CMGC", "ETypeCMCC"},
				{"460071234567890", "EDITON_CMGC", "ETypeCMCC"}, {"460011234567890", "EDITON_CU", "ETypeCUCC"},
				{"460061234567890", "EDITON_CU", "ETypeCUCC"}, {"460031234567890", "EDITON_EGAME", "ETypeCTCC"},
				{"460051234567890", "EDITON_EGAME", "ETypeCTCC"}, {"460111234567890", "EDITON_EGAME", "ETypeCTCC"},
				{"310260000000000", "EDITON_AILPAY", "ETypeNO"}, {null, "EDITON_AILPAY", "ETypeNO"}};
		for (String[] r : rules) {
			shadowOf(tm).setSubscriberId(r[0]);
			// The subscriber id is the assertion message, so a failing row names itself.
			// getSMSIsNull is true only for the ETypeNO rows.
			assertEquals(r[0], r[1], ToolUtils.getSIMType());
			assertEquals(r[0], r[2], ToolUtils.getSMSAdapter(IAPWrapper.getActivity()).name());
			assertEquals(r[0], r[2].equals("ETypeNO"), ToolUtils.getSMSIsNull());
		}
	}

	@Test
	public void weixinShare() throws Exception {
		start(false);
		File shot = new File(app.getCacheDir(), "shot.png");
		ToolUtils.shareWeixin(0, "share", shot.getPath());
		idle();
		// With the share target's package not installed, the call ends in a toast.
		assertEquals("未安装微信,请安装微信再分享", ShadowToast.getTextOfLatestToast());

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		// Once a PackageInfo for com.tencent.mm is installed, the failure moves on to the missing
		// screenshot file.
		shadowOf(app.getPackageManager()).installPackage(wx);
		ToolUtils.shareWeixin(0, "share", shot.getPath());
		idle();
		assertEquals("截图不存在", ShadowToast.getTextOfLatestToast());

		try (OutputStream o = new FileOutputStream(shot)) {
			// A real 300x200 PNG is written so that a thumbnail can be made from it.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// Scenes 0 and 1 each give a send intent that carries the scene, the image path and
		// non-empty thumbnail bytes.
		for (int scene = 0; scene < 2; scene++) {
			ToolUtils.shareWeixin(scene, "share", shot.getPath());
			idle();
			Intent req = started(Intent.ACTION_SEND);
			assertEquals("com.tencent.mm", req.getPackage());
			assertEquals(scene, req.getIntExtra("scene", -1));
			assertEquals(shot.getPath(), req.getStringExtra("imagePath"));
			assertTrue(req.getByteArrayExtra("thumbData").length > 0);
		}
	}

	@Test
	public void noticePageOnlyOutsideOperatorEditions() {
		start(false);
		ToolUtils.showWebView("http://127.0.0.1/notice.html");
		idle();
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());
		// The page's scripts may not read local files or other origins through file URLs.
		assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
		// The close view dismisses the dialog.
		page.findViewById(R.id.close).performClick();
		assertFalse(page.isShowing());

		start(true);
		// reset comes after start, so the null below means showWebView opened nothing in the
		// UC-pay edition.
		ShadowDialog.reset();
		ToolUtils.showWebView("http://127.0.0.1/notice.html");
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void redeemCodeInput() {
		SuperStarActivity game = start(false);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be put back after the offline case.
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ToolUtils.RedeeWithCode(game);
		idle();
		assertEquals("无网络连接,请检查网络设置", message(alert()));

		shadowOf(cm).setActiveNetworkInfo(net);
		ToolUtils.RedeeWithCode(game);
		idle();
		AlertDialog d = alert();
		assertEquals("请输入八位兑换码", String.valueOf(shadowOf(d).getTitle()));
		LinearLayout layout = (LinearLayout) shadowOf(d).getView();
		EditText code = (EditText) layout.getChildAt(0);
		TextView warning = (TextView) layout.getChildAt(1);
		// The input upper-cases text and cuts it at eight characters, so 'abcd12345' (9) becomes
		// 'ABCD1234'. The warning shows while fewer than eight are entered, as with 'ab12', and
		// clears at eight.
		code.setText("ab12");
		assertEquals("AB12", code.getText().toString());
		assertEquals("请输入八位数字或大写字母", warning.getText().toString());
		code.setText("abcd12345");
		assertEquals("ABCD1234", code.getText().toString());
		assertEquals("", warning.getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming shows a progress alert while the code is being checked.
		assertEquals("正在验证...", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
	}

	@Test
	public void alerts() {
		SuperStarActivity game = start(false);
		ToolUtils.showAlertDialog(game, "hello");
		idle();
		assertEquals("温馨提示：", String.valueOf(shadowOf(alert()).getTitle()));
		assertEquals("hello", message(alert()));
		// The one-button form puts its confirm label on the negative button.
		assertEquals("确定", alert().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		final int[] clicks = new int[2];
		// Each pass opens a new two-button alert and clicks one button, positive and then
		// negative, so each listener must fire exactly once: [1, 1].
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			ToolUtils.showAlertDialog(game, "sure?", (dlg, w) -> clicks[0]++, (dlg, w) -> clicks[1]++, "好");
			idle();
			assertEquals("好", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			alert().getButton(which).performClick();
			idle();
		}
		assertEquals("[1, 1]", Arrays.toString(clicks));
	}

	/**
	 * Builds the server's restore answer: status ok, with the item list and its sign under data.
	 */
	static String restoreAnswer(String items, String sign) throws Exception {
		return new JSONObject().put("status", "ok")
				.put("data", new JSONObject().put("ustatus", items).put("sign", sign)).toString();
	}

	@Test
	public void restorePurchasesChecksTheSign() throws Exception {
		SuperStarActivity game = start(false);
		String appid = ConfigParams.getInstance().getAppId();
		String path = ConfigParams.getInstance().getChannelId();
		String uid = md5(ToolUtils.getLocalMacAddress(game));
		String key = md5(path + appid);
		String items = "[\"gold_01\",\"diamond_02\"]";
		// A sign is the first 8 hex digits of an MD5 over 'name:value' pairs joined by '|', ending
		// with key = md5(path + appid). uid is the MD5 of the MAC address. The answer's sign
		// covers ustatus; the request's sign does not.
		String sign = md5("appid:" + appid + "|path:" + path + "|uid:" + uid + "|ustatus:" + items + "|" + key).substring(0, 8);

		answers.put("P2/ast/", restoreAnswer(items, sign));
		// The JSON item array comes back as a comma-joined string.
		assertEquals("gold_01,diamond_02", new ToolUtils().restoreIAPData(game));
		String asks = md5("appid:" + appid + "|path:" + path + "|uid:" + uid + "|" + key).substring(0, 8);
		assertTrue(asked.toString(), asked.contains("P2/ast/path=" + path + "&appid=" + appid + "&uid=" + uid + "&sign=" + asks));

		// An answer that is not gzipped is read as it is.
		gzip = false;
		try {
			assertEquals("gold_01,diamond_02", new ToolUtils().restoreIAPData(game));
		} finally {
			// Reset in finally so later requests are gzipped again even if the assertion fails.
			gzip = true;
		}

		answers.put("P2/ast/", restoreAnswer(items, "zzzzzzzz"));
		// An answer whose sign does not match gives an empty result.
		assertEquals("", new ToolUtils().restoreIAPData(game));

		// With no active network the result is empty, even though the server's answer is valid.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		answers.put("P2/ast/", restoreAnswer(items, sign));
		assertEquals("", new ToolUtils().restoreIAPData(game));
	}

	/** Starts the game with the server naming this version, and gives the dialog it leads to. */
	AlertDialog versionCheck(String version) throws Exception {
		answers.put("P2/ver/", new JSONObject().put("status", "ok")
				.put("data", new JSONObject().put("version", version).put("url", "http://127.0.0.1/game.apk")).toString());
		start(false);
		// Up to 30 passes of a 100 ms sleep and a looper idle, about 3 s in all, for the
		// background version request and its dialog.
		for (int i = 0; i < 30 && alert() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		// The version query must have been asked, so a null result means no dialog was shown, not
		// that no request was made.
		assertTrue(asked.toString(), asked.stream().anyMatch(q -> q.startsWith("P2/ver/")));
		return alert();
	}

	@Test
	public void versionCheckOffersAnotherVersion() throws Exception {
		AlertDialog offer = versionCheck("9.9");
		assertTrue(message(offer).contains("9.9"));
		// Accepting the offer opens the download URL in a view intent.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://127.0.0.1/game.apk", started(Intent.ACTION_VIEW).getDataString());

		String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// Clearing the last alert first lets versionCheck return null when the installed version
		// gets no offer.
		ShadowAlertDialog.reset();
		assertNull(versionCheck(installed));
	}
}
