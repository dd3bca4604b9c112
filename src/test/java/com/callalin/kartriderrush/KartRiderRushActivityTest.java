package com.callalin.kartriderrush;

import static com.callalin.kartriderrush.core.natives.listener;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.vending.billing.Security;
import com.callalin.kartriderrush.notice.NoticeDialog;
import com.callalin.kartriderrush.notice.NoticeModule;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KartRiderRushActivityTest {

	private static KartRiderRushActivity game() {
		return Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String last() {
		List<String> m = UnityLog.messages();
		return m.get(m.size() - 1);
	}

	/** The first view of the given type under v. */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	/** The play-log query with the given state, waiting up to five seconds for each. */
	private static String query(BlockingQueue<String> queries, String state) throws InterruptedException {
		for (String q; (q = queries.poll(5, TimeUnit.SECONDS)) != null; ) {
			if (q.endsWith("&state=" + state)) return q;
		}
		return null;
	}

	@Test
	public void playLogPostsTheStateOnCreateAndOnTheNoticeCloseMark() throws Exception {
		URI push = URI.create(System.getProperty("push.server.url"));
		final BlockingQueue<String> queries = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", push.getPort()), 0);
		server.createContext(push.getPath(), ex -> {
			queries.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery());
			byte[] ok = "ok".getBytes();
			ex.sendResponseHeaders(200, ok.length);
			ex.getResponseBody().write(ok);
			ex.close();
		});
		server.start();
		try {
			KartRiderRushActivity game = game();
			String created = query(queries, "GameCreate");
			assertTrue(created, created.startsWith("POST mode=") && created.contains("&platform=5&userid=0&"));

			game.ShowNotice("file:///notice.html");
			find(open(shadowOf(game).getNextStartedActivity()).getWindow().getDecorView(), ImageView.class).performClick();
			assertNotNull(query(queries, "Notice%20Close"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void dialogsIndicatorAndToasts() {
		KartRiderRushActivity game = game();
		listener.showOKDialog("hello");
		idle();
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		listener.showOKCancelDialog("quit?");
		idle();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("quit?", shadowOf(quit).getMessage());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(quit.isShowing());

		listener.ShowIndicator();
		idle();
		Dialog indicator = ShadowDialog.getLatestDialog();
		assertTrue(indicator.isShowing());
		listener.HideIndicator();
		idle();
		assertFalse(indicator.isShowing());

		listener.unityAlert("admob_multiplay");
		idle();
		assertEquals(game.getString(R.string.msg_admob_nomultiplaysupport), ShadowToast.getTextOfLatestToast());
		listener.unityAlert("ADMOB_STORE");
		idle();
		assertEquals(game.getString(R.string.msg_admob_nostoresupport), ShadowToast.getTextOfLatestToast());

		game.showDialog(0);
		AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.msg_admob_nostoresupport), shadowOf(own).getMessage());
		own.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());

		KartRiderRushActivity other = game();
		assertEquals(0, listener.showExitDialog());
		assertEquals("native_helper.OnStart()", last());
		assertTrue(other.isFinishing());
	}

	@Test
	public void deviceAndBuildFacts() {
		KartRiderRushActivity game = game();
		assertEquals("5 2  kr ko 0 0 4.0.9", listener.getCarrier() + " " + listener.getStoreType() + " "
				+ listener.getPhoneNo() + " " + listener.getLocale() + " " + listener.getLanguage() + " "
				+ listener.IsLTEDevice() + " " + listener.IsLTEService() + " " + listener.GetVersion());
		assertEquals(-1, listener.SetStoreKey("KEY"));
		assertEquals("KEY", Security.base64EncodedPublicKey);
		assertEquals(1, listener.checkArmService());
		assertEquals("backImg.armServiceVerified(1)", last());
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("native_helper.viewPrefab()", last());

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertFalse(game.isLTEConnect());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertTrue(game.isLTEConnect());
	}

	@Test
	public void cheatCheckMatchesRunningTasksAndProcesses() {
		KartRiderRushActivity game = game();
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.example.speedhack";
		shadowOf(am).setProcesses(Collections.singletonList(process));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("org.gamecheat.tool", "org.gamecheat.tool.Main");
		shadowOf(am).setTasks(Collections.singletonList(task));

		assertEquals(-1, listener.CheckCheat("memoryeditor/autoclicker"));
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		listener.CheckCheat("memoryeditor/gamecheat");
		idle();
		AlertDialog byTask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.msg_error_cheat), shadowOf(byTask).getMessage());
		listener.CheckCheat("speedhack");
		idle();
		AlertDialog byProcess = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(byProcess != byTask && byProcess.isShowing());
		byProcess.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void wakeLockIsHeldOnceAndReleased() {
		game();
		listener.acquireWakeLock();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		listener.acquireWakeLock();
		assertSame(lock, ShadowPowerManager.getLatestWakeLock());
		assertTrue(lock.isHeld());
		listener.releaseWakeLock();
		assertFalse(lock.isHeld());
	}

	@Test
	public void assetsAreCopiedOnceForEachRescode() throws Exception {
		KartRiderRushActivity game = game();
		File dir = new File(Files.createTempDirectory("assets").toFile(), "bundle");
		listener.firstcopyAssets(dir.getPath() + "/");
		assertTrue(dir.delete());
		listener.firstcopyAssets(dir.getPath() + "/");
		assertFalse(dir.exists());
		PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("rescode", 0).commit();
		listener.firstcopyAssets(dir.getPath() + "/");
		assertTrue(dir.isDirectory());
	}

	@Test
	public void takePhotoOpensThePageInAWebView() {
		KartRiderRushActivity game = game();
		listener.TakePhoto("http://127.0.0.1/photo");
		Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		assertEquals("http://127.0.0.1/photo", shadowOf((WebView) shadowOf(web).getContentView()).getLastLoadedUrl());
	}

	@Test
	public void lifecycleTellsUnity() {
		ActivityController<KartRiderRushActivity> c = Robolectric.buildActivity(KartRiderRushActivity.class).setup();
		assertEquals("native_helper.backRush()", last());
		c.pause();
		assertEquals("native_helper.hideInput()", last());
		ActivityManager am = (ActivityManager) c.get().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
		c.stop();
		assertEquals("native_helper.OnStop()", last());
		c.restart();
		assertEquals("native_helper.OnStart()", last());
		c.resume();
		assertEquals("native_helper.backRush()", last());
		assertEquals("pause page", ShadowLog.getLogsForTag("NdCommplatform").get(0).msg);

		KartRiderRushActivity.showFloatButton("0");
		idle();
		c.pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("NdToolBar").toString().contains("recycle"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	private static Dialog open(Intent intent) {
		Robolectric.buildActivity(NoticeModule.class, intent).setup();
		return ShadowDialog.getLatestDialog();
	}

	private static NoticeDialog.JavaScriptInterface page(Dialog dialog) {
		WebView view = find(dialog.getWindow().getDecorView(), WebView.class);
		return (NoticeDialog.JavaScriptInterface) shadowOf(view).getJavascriptInterface("Android");
	}

	@Test
	public void noticeLinksToOtherSitesOpenInTheBrowser() {
		KartRiderRushActivity game = game();
		game.ShowNotice("file:///html/a.html");
		WebView view = find(open(shadowOf(game).getNextStartedActivity()).getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///html/b.html"));
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/event"));
		assertEquals("file:///html/b.html", shadowOf(view).getLastLoadedUrl());
		Intent browser = shadowOf(NoticeModule.allNotice.lastElement()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/event", browser.getAction() + " " + browser.getDataString());
	}

	@Test
	public void agreementOpensOnceAndAnswersUnity() {
		KartRiderRushActivity.bIsEULAChcking = false;
		KartRiderRushActivity game = game();
		assertEquals(1, listener.UserAgreement("file:///eula.html"));
		ShadowActivity.IntentForResult eula = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("1 EULA", eula.requestCode + " " + eula.intent.getStringExtra("Type"));
		assertEquals(1, listener.UserAgreement("file:///eula.html"));
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		Dialog dialog = open(eula.intent);
		NoticeModule module = NoticeModule.allNotice.lastElement();
		assertEquals("file:///eula.html", shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertNull(find(dialog.getWindow().getDecorView(), ImageView.class));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(dialog.isShowing());
		assertFalse(module.isFinishing());

		page(dialog).AgreedResult(true);
		idle();
		assertTrue(UnityLog.messages().contains("native_helper.UserAgreeResult(true)"));
		assertEquals(Activity.RESULT_OK, shadowOf(module).getResultCode());
		assertTrue(module.isFinishing());
		assertFalse(dialog.isShowing());

		page(open(eula.intent)).AgreedResult(false);
		assertTrue(UnityLog.messages().contains("native_helper.UserAgreeResult(false)"));
	}

	@Test
	public void allNoticesOfTheZipAreShownAndNothingIsWrittenOutside() throws Exception {
		KartRiderRushActivity game = game();
		File root = Files.createTempDirectory("notices").toFile();
		File dir = Files.createDirectory(new File(root, "notice").toPath()).toFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "Notice.zip")));
		for (String name : new String[] {"html/a.html", "html/b.html", "../x.html"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write("<p>notice</p>".getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();

		listener.ShowAllNotice(dir.getPath() + "/");
		Set<String> urls = new TreeSet<String>();
		Intent notice = null;
		for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; notice = next) {
			assertEquals(game.getString(R.string.msg_notice), next.getStringExtra("Type"));
			urls.add(next.getStringExtra("URL"));
		}
		String html = "file://" + dir.getPath() + "/html/";
		assertEquals("[" + html + "a.html, " + html + "b.html]", urls.toString());
		assertFalse(new File(root, "x.html").exists());

		Dialog dialog = open(notice);
		NoticeModule module = NoticeModule.allNotice.lastElement();
		assertNotNull(find(dialog.getWindow().getDecorView(), ImageView.class));
		page(dialog).NewIntentView("http://127.0.0.1/event");
		Intent browser = shadowOf(module).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/event", browser.getAction() + " " + browser.getDataString());

		listener.ShowAllNotice(root.getPath() + "/");
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
