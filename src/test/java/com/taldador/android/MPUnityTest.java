/*
 * Drives the MPUnity plugin as Unity calls it, OAuth login in a WebView dialog and GET requests
 * with a header, against a local HTTP server. Setup points OAuth's dialog and token URLs at that
 * server, grants INTERNET and initialises MPUnity with a fresh activity, key and secret. Results
 * are read from the Unity messages that UnityLog collects, such as
 * mp_callback.LoginSuccess(tok-1). Idling the main looper runs queued UI work; request results are
 * awaited with UnityLog.waitFor.
 */
package com.taldador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.kartriderrush.UnityLog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.Plugins.MPUnity;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MPUnityTest {
	private HttpServer server;
	private String base;
	/**
	 * Raw query of the last token request, written on the server thread and read by the test,
	 * hence volatile.
	 */
	private volatile String tokenQuery;
	/**
	 * Authorization header of the last /friends request; null if none was sent.
	 */
	private volatile String authorization;

	@Before
	public void start() throws IOException {
		// Port 0 lets the system pick a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/token", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				tokenQuery = ex.getRequestURI().getRawQuery();
				answer(ex, 200, "tok-1");
			}
		});
		server.createContext("/friends", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				authorization = ex.getRequestHeaders().getFirst("Authorization");
				answer(ex, 200, "[7,8]");
			}
		});
		server.createContext("/down", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				answer(ex, 500, "down");
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// These OAuth URLs are static fields, so setting them here steers every later login and
		// token exchange to the local server.
		OAuth.DIALOG_BASE_URL = base + "/page/";
		OAuth.ACCESS_TOKEN_URL = base + "/token";
		// Android grants the manifest's INTERNET at install; Robolectric needs it granted here.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		MPUnity._MPInit(Robolectric.buildActivity(Activity.class).setup().get(), "key", "secret");
		idle();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts a login and returns the WebView that fills the newest dialog's content area, so tests
	 * can call its WebViewClient by hand.
	 */
	private static WebView login() {
		MPUnity._MPLogin();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static WebViewClient client(WebView view) {
		return shadowOf(view).getWebViewClient();
	}

	@Test
	public void loginTradesTheCodeForAToken() {
		MPUnity._MPSetLoginDialogSize(300, 400);
		WebView view = login();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(300, dialog.getWindow().getAttributes().width);
		assertEquals(400, dialog.getWindow().getAttributes().height);
		Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
		// With the query dropped, the page must be GrantAccess.aspx under the dialog base set in
		// setup.
		assertEquals(base + "/page/GrantAccess.aspx", page.buildUpon().clearQuery().build().toString());
		assertEquals(OAuth.REDIRECT_URI, page.getQueryParameter("RedirectUrl"));
		assertEquals("key", page.getQueryParameter("ConsumerKey"));

		// The client takes over a redirect carrying code=abc (true), trades the code at /token,
		// and the server's tok-1 comes back as the login result with the dialog closed.
		assertTrue(client(view).shouldOverrideUrlLoading(view, OAuth.REDIRECT_URI + "?code=abc"));
		idle();
		assertTrue(UnityLog.messages().contains("mp_callback.LoginSuccess(tok-1)"));
		// Prefixing "?" lets Uri parse the raw query so its parameters can be read one by one.
		Uri sent = Uri.parse("?" + tokenQuery);
		assertEquals("key", sent.getQueryParameter("ConsumerKey"));
		assertEquals("secret", sent.getQueryParameter("ConsumerSecret"));
		assertEquals("abc", sent.getQueryParameter("Code"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loginCancelErrorAndFailedPage() {
		WebView view = login();
		assertTrue(client(view).shouldOverrideUrlLoading(view, OAuth.CANCEL_URI));
		assertTrue(UnityLog.messages().contains("mp_callback.LoginFailure(Login Cancel)"));

		view = login();
		assertTrue(client(view).shouldOverrideUrlLoading(view, OAuth.REDIRECT_URI + "?error=access_denied"));
		assertTrue(UnityLog.messages().contains("mp_callback.LoginFailure(OAuthError)"));

		view = login();
		// Other pages load normally (false), but a load error ends the login as Connection Error
		// and closes the dialog.
		assertFalse(client(view).shouldOverrideUrlLoading(view, base + "/page/next.aspx"));
		client(view).onReceivedError(view, -2, "host lookup", base + "/page/GrantAccess.aspx");
		assertTrue(UnityLog.messages().contains("mp_callback.LoginFailure(Connection Error)"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With INTERNET denied, _MPLogin shows an alert instead of the login dialog.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
		MPUnity._MPLogin();
		idle();
		assertEquals("Application requires permission to access the Internet",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void requestWithHeaderSucceedsOrFails() throws InterruptedException {
		MPUnity._MPRequestGetMethodWithHeader("friends", base + "/friends", "Authorization", "Bearer x");
		idle();
		// waitFor is used because the result may be logged after idle has returned.
		assertTrue(UnityLog.waitFor("mp_callback.RequestSuccess(request_type=friends&request_data=[7,8])"));
		assertEquals("Bearer x", authorization);

		MPUnity._MPRequestGetMethodWithHeader("friends", base + "/down", "Authorization", "Bearer x");
		idle();
		assertTrue(UnityLog.waitFor("mp_callback.RequestFailure(request_type=friends&request_data=down)"));
	}

	@Test
	public void twoRequestsQueuedBeforeTheUiThreadRunsAreBothSent() throws InterruptedException {
		// Unity calls from its own thread, so each runnable waits for the UI thread.
		Thread unity = new Thread(() -> {
			MPUnity._MPRequestGetMethodWithHeader("friends", base + "/friends", "Authorization", "Bearer x");
			MPUnity._MPRequestGetMethodWithHeader("status", base + "/down", "Authorization", "Bearer y");
		});
		unity.start();
		// join makes sure both calls were queued before idle runs them; both must then report, not
		// only the last.
		unity.join();
		idle();
		assertTrue(UnityLog.waitFor("mp_callback.RequestSuccess(request_type=friends&request_data=[7,8])"));
		assertTrue(UnityLog.waitFor("mp_callback.RequestFailure(request_type=status&request_data=down)"));
	}
}
