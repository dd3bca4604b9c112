package com.callalin.kartriderrushplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GCMUtilitesTest {
	private HttpServer server;
	/**
	 * Filled on the server's handler thread and read by the test thread, so additions are
	 * synchronized on the list itself.
	 */
	private final List<String> requests = new ArrayList<String>();
	/**
	 * Status sent with every later answer; volatile because the handler thread reads what the test
	 * thread writes.
	 */
	private volatile int status = 200;

	@Before
	public void serve() throws Exception {
		// surefire sets gcm.server.url to http://127.0.0.1:18084/gcm
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18084), 0);
		server.createContext("/gcm", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads the body byte by byte until read gives -1; for a register call it holds
			// regId=APA91abc.
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
			}
			byte[] answer = "ok".getBytes();
			exchange.sendResponseHeaders(status, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void registerPostsTheIdAndSucceedsOn200() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(GCMUtilites.RegisterServer(context, "APA91abc"));
		assertEquals("[POST /gcm/register regId=APA91abc]", requests.toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("From Demo Server: successfully added device!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unregisterPostsTheIdAndReportsAFailedPost() {
		Context context = RuntimeEnvironment.getApplication();
		GCMUtilites.UnregisterServer(context, "APA91abc");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("From Demo Server: successfully removed device!", ShadowToast.getTextOfLatestToast());

		// From here the server answers 500, which GCMUtilites reports as a toast ending in "Post
		// failed with error code 500".
		status = 500;
		GCMUtilites.UnregisterServer(context, "APA91abc");
		assertEquals("[POST /gcm/unregister regId=APA91abc, POST /gcm/unregister regId=APA91abc]", requests.toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Post failed with error code 500"));
	}

	@Test
	public void registerOnAWorkerThreadWithoutALooper() throws Exception {
		final boolean[] registered = new boolean[1];
		// The lambda runs on a plain thread with no looper; the one-element array carries the
		// result out, and join makes the write visible before the assertion.
		Thread worker = new Thread(() -> registered[0] = GCMUtilites.RegisterServer(RuntimeEnvironment.getApplication(), "APA91abc"));
		worker.start();
		worker.join();
		assertTrue(registered[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("From Demo Server: successfully added device!", ShadowToast.getTextOfLatestToast());
	}
}
