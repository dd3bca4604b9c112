/*
 * Checks WWWAsyncTask as run through two AsyncRunnable classes, one in core and one in
 * android.core, against a local server. Each test calls run(), then waits on the main looper until
 * the task's status ordinal reaches 2 before reading its result, bytes, Base64 form and error.
 * Full, chunked, cut and refused responses cover the result and error cases.
 */
package com.callalin.kartriderrush.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.callalin.kartriderrush.WWWAsyncTask;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AsyncRunnableTest {
	/**
	 * Ten bytes of JSON; every test compares against this same array.
	 */
	private static final byte[] BODY = "{\"rank\":3}".getBytes();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// A fresh server for each test, on a port the system picks.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// "/chunked" declares no length; "/cut" declares more than it sends.
				String path = ex.getRequestURI().getPath();
				// Length 0 means chunked with no declared length; 99 declares more than the 10
				// bytes written, so the client sees the body end early; other paths declare
				// exactly 10.
				ex.sendResponseHeaders(200, path.equals("/chunked") ? 0 : path.equals("/cut") ? 99 : BODY.length);
				ex.getResponseBody().write(BODY);
				ex.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Waits, bounded, for the task to finish: onPostExecute runs on the main looper. */
	private static WWWAsyncTask finished(WWWAsyncTask task) throws InterruptedException {
		// 250 rounds of 20 ms bound the wait at about five seconds; the assertion after the loop
		// fails the test if the task never gets there.
		for (int i = 0; i < 250 && task.getStatusOrdinal() != 2; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(2, task.getStatusOrdinal());
		return task;
	}

	@Test
	public void bothRunnablesFetchTheBody() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rank";
		AsyncRunnable core = new AsyncRunnable(new HttpGet(url));
		com.callalin.kartriderrush.android.core.AsyncRunnable android =
				new com.callalin.kartriderrush.android.core.AsyncRunnable(new HttpGet(url));
		core.run();
		android.run();
		// Both runnables must give the same result, bytes and Base64 text for the same URL.
		for (WWWAsyncTask task : new WWWAsyncTask[] { core.getWWWAsyncTask(), android.getWWWAsyncTask() }) {
			finished(task);
			assertEquals("{\"rank\":3}", task.getResult());
			assertArrayEquals(BODY, task.getByteResult());
			assertEquals(Base64.encodeToString(BODY, Base64.DEFAULT), task.getBase64Encoded());
			assertNull(task.getError());
		}
	}

	@Test
	public void bodyOfUnknownLengthIsReadAndACutBodyIsNoResult() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		AsyncRunnable chunked = new AsyncRunnable(new HttpGet(url + "/chunked"));
		chunked.run();
		assertEquals("{\"rank\":3}", finished(chunked.getWWWAsyncTask()).getResult());
		AsyncRunnable cut = new AsyncRunnable(new HttpGet(url + "/cut"));
		cut.run();
		WWWAsyncTask task = finished(cut.getWWWAsyncTask());
		// A cut body leaves both the text and the bytes null, with only the error set.
		assertNull(task.getResult());
		assertNull(task.getByteResult());
		assertNotNull(task.getError());
	}

	@Test
	public void refusedConnectionLeavesNoResultAndAnError() throws Exception {
		// Binding port 0 and closing the socket at once gives a port with nothing listening, so
		// the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		AsyncRunnable core = new AsyncRunnable(new HttpGet("http://127.0.0.1:" + port + "/rank"));
		core.run();
		WWWAsyncTask task = finished(core.getWWWAsyncTask());
		assertNull(task.getResult());
		assertNull(task.getByteResult());
		assertNotNull(task.getError());
	}
}
