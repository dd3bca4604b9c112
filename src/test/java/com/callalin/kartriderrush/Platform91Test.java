/*
 * Drives the platform's login, payment, coin charge, pages, toolbar and back key through
 * KartRiderRushActivity as Unity calls it. Each login or payment starts SDK91Activity for result,
 * 212 for login and 201 for payment. The helpers build that activity from the captured intent,
 * work its dialog, and pass its result back to the game. Outcomes are read from the Unity,
 * NdCommplatform and NdToolBar log tags, and the main looper is idled between steps so queued work
 * has run.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.callalin.kartriderrush.notice.NoticeModule;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The 91 platform's login, payment, coin charge, pages, toolbar and back key, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class Platform91Test {
	private KartRiderRushActivity game;

	@Before
	public void setUp() {
		// allNotice is static, so it is cleared here; the cancel case then checks only notices
		// opened in this test.
		NoticeModule.allNotice.clear();
		game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so dialogs, toasts and results are in place
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	/** Opens SDK91Activity as the game starts it with requestCode, and returns it. */
	private SDK91Activity openPlatform(int requestCode) {
		// Takes the next activity the game started for result; a different requestCode means the
		// game asked for another platform action.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		SDK91Activity sdk = Robolectric.buildActivity(SDK91Activity.class, started.intent).setup().get();
		idle();
		return sdk;
	}

	/** login360() as Unity calls it; types account into the platform's dialog and presses button. */
	private SDK91Activity login(String account, int button) {
		KartRiderRushActivity.login360();
		SDK91Activity sdk = openPlatform(212);
		// The latest dialog is the platform's login prompt, and its view is the EditText; button
		// is an AlertDialog id, BUTTON_POSITIVE to confirm and BUTTON_NEGATIVE to cancel.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(account);
		dialog.getButton(button).performClick();
		idle();
		return sdk;
	}

	private void returnToGame(SDK91Activity sdk) {
		// receiveResult finds the request code by matching this intent to the one the game started
		// for result, then hands the game the code and data that SDK91Activity set before
		// finishing.
		Intent request = new Intent(game, SDK91Activity.class);
		shadowOf(game).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		idle();
	}

	@Test
	public void loginTellsUnityShowsToolbarAndTagsPlayLog() throws Exception {
		// The server thread adds queries while the test thread reads them, hence a thread-safe
		// list.
		final List<String> queries = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			byte[] body = "ok".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// setProperty returns the value it replaced, which the finally block puts back; the game
		// is rebuilt below so that it is created with this URL set.
		String url = System.setProperty("push.server.url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/PlayLog.aspx");
		try {
			game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
			SDK91Activity sdk = login("alice", AlertDialog.BUTTON_POSITIVE);
			assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
			assertTrue(sdk.isFinishing());
			String token = shadowOf(sdk).getResultIntent().getStringExtra("token");
			returnToGame(sdk);

			assertTrue(UnityLog.messages().contains("stage.loginReturnToken(" + token + ")"));
			assertTrue(UnityLog.messages().contains("stage.login360Return(alice)"));
			assertEquals("show at 4", logs("NdToolBar").get(0));
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			assertFalse(game.isFinishing());

			game.PushGameState("Race");
			// The play-log request leaves on another thread, so this polls up to 100 times, 50 ms
			// apart (about five seconds), for a query with state=Race.
			for (int i = 0; i < 100 && !String.valueOf(queries).contains("state=Race"); i++) {
				Thread.sleep(50);
			}
			// The query carries the logged-in account, alice, ahead of the state passed to
			// PushGameState.
			assertTrue(String.valueOf(queries), String.valueOf(queries).contains("&userid=alice&state=Race"));
		} finally {
			System.setProperty("push.server.url", url);
			server.stop(0);
		}
	}

	@Test
	public void loginCodesEmptyAccountAndCancel() {
		// An empty account: the platform's error code in the toast, and no result yet.
		SDK91Activity sdk = login("", AlertDialog.BUTTON_POSITIVE);
		assertEquals("登录失败，错误代码：-100", ShadowToast.getTextOfLatestToast());
		assertFalse(sdk.isFinishing());
		assertFalse(UnityLog.messages().toString().contains("login360Return"));

		// Cancel (-12): the open notices close, and the game with them.
		game.ShowNotice("file:///notice.html");
		Intent notice = shadowOf(game).getNextStartedActivity();
		NoticeModule open = Robolectric.buildActivity(NoticeModule.class, notice).create().get();
		idle();
		sdk = login("bob", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		assertTrue(open.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sdk).getResultCode());
		assertTrue(sdk.isFinishing());
		returnToGame(sdk);
		assertTrue(game.isFinishing());
		assertTrue(logs("NdToolBar").isEmpty());
	}

	@Test
	public void payReachesPlatformAndUnpaidAnswerFails() {
		KartRiderRushActivity.pay360("Gold", "6", "key", "private", "notify", "p1", "uid", "app", "user", "id");
		SDK91Activity sdk = openPlatform(201);
		String serial = sdk.getIntent().getStringExtra("serial");
		String order = logs("NdCommplatform").get(0);
		// The order carries the same serial that the game put on the intent, so both sides name
		// one order.
		assertTrue(order, order.startsWith("pay serial=" + serial + " productId=p1 productName=Gold "));
		// The price string "6" is logged as 6.0, so it is parsed as a number before the order goes
		// out; count is 1.
		assertTrue(order, order.contains("orginalPrice=6.0 count=1"));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void payRefusesBadProducts() {
		// An empty product id is refused by the platform up front, and the page stays.
		KartRiderRushActivity.pay360("Gold", "6", null, null, null, "", null, null, null, null);
		SDK91Activity sdk = openPlatform(201);
		assertEquals("您输入的商品信息格式不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(logs("NdCommplatform").isEmpty());
		assertFalse(sdk.isFinishing());

		// A price that is not a number throws before anything opens.
		try {
			KartRiderRushActivity.pay360("Gold", "six", null, null, null, "p1", null, null, null, null);
			fail("price six was taken");
		} catch (NumberFormatException expected) {
		}
		// Nothing was started for result, so the bad price fails before the platform opens.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void chargeAsksForCoinsWithFreshSerial() {
		KartRiderRushActivity.Charge("key", "private", "100 coins", "uid", "user");
		KartRiderRushActivity.Charge("key", "private", "100 coins", "uid", "user");
		List<String> asks = logs("NdCommplatform");
		assertEquals(2, asks.size());
		// 36 hex digits and dashes is the length of a UUID string; coins is 0 and the answer is
		// unpaid.
		assertTrue(asks.get(0), asks.get(0).matches("coin pay serial=[0-9a-f-]{36} coins=0 description=100 coins: unpaid"));
		// Two identical calls log different lines, so each Charge makes a new serial.
		assertNotEquals(asks.get(0), asks.get(1));
	}

	@Test
	public void platformPagesToolbarAndBackKey() {
		KartRiderRushActivity.LoginCenter();
		KartRiderRushActivity.LoginBBS();
		KartRiderRushActivity.Feedback();
		game.ShowPausePage();
		idle();
		// The app centre has no game call here, so it is reached by starting SDK91Activity with
		// targetCode 213.
		Intent appCentre = new Intent(game, SDK91Activity.class).putExtra("targetCode", 213);
		Robolectric.buildActivity(SDK91Activity.class, appCentre).setup();
		assertEquals(List.of("platform page 0", "app BBS page 0", "feedback page", "pause page", "app centre page 0"),
				logs("NdCommplatform"));

		// "0" shows the toolbar and "1" hides it, per the expected log; idling after each one lets
		// that call run before the next.
		KartRiderRushActivity.showFloatButton("0");
		idle();
		KartRiderRushActivity.showFloatButton("1");
		idle();
		assertEquals(List.of("show at 4", "hide"), logs("NdToolBar"));

		// The back key is not consumed, yet the exit page and the Unity message both follow once
		// the looper is idled.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertTrue(logs("NdCommplatform").contains("exit page"));
		assertTrue(UnityLog.messages().contains("native_helper.OnKeyDown()"));
	}
}
