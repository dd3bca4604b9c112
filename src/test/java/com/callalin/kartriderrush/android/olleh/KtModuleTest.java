/*
 * Tests KtModule, which is started with a unityPid extra that is either "restore" or a Unity
 * product id. Left to itself after an idle, each path finishes with a toast and sends no
 * purchaseComplete. Feeding mInAppListListener a list of bought items shows which store item ids
 * become which Unity purchaseComplete calls. WWWAsyncTask is also checked on bodies of unknown and
 * of short length.
 */
package com.callalin.kartriderrush.android.olleh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.callalin.kartriderrush.UnityLog;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Vector;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KtModuleTest {

	private static KtModule kt(String unityPid) {
		// KtModule reads its pid from the unityPid extra; only create() runs, leaving start and
		// resume out.
		Intent start = new Intent().putExtra("unityPid", unityPid);
		return Robolectric.buildActivity(KtModule.class, start).create().get();
	}

	/** Test code only: the store's list of bought items, here with the given KT ids. */
	private static ResDIListExpand bought(final String... diIds) {
		// Each record is a non-gift ("N") priced "1000" with its title equal to its id; only the
		// ids matter below.
		final Vector<ResDIListExpandRecord> records = new Vector<ResDIListExpandRecord>();
		for (final String diId : diIds) {
			records.add(new ResDIListExpandRecord() {
				public String getGiftFlag() { return "N"; }
				public String getDiID() { return diId; }
				public String getDiTitle() { return diId; }
				public String getPrice() { return "1000"; }
			});
		}
		return new ResDIListExpand() {
			public Vector<ResDIListExpandRecord> getRecord() { return records; }
		};
	}

	@Test
	public void restoreFindsNothingAndBuyingIsNotPaid() {
		KtModule restore = kt("restore");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(restore.isFinishing());
		assertEquals("구매 아이템을 복원 하였습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(UnityLog.messages().toString().contains("purchaseComplete"));

		KtModule buy = kt("p1");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(buy.isFinishing());
		assertEquals("결제가 완료되지 않았습니다.", ShadowToast.getTextOfLatestToast());
		// For p1, the purchase is logged under the store ids in the expected line and marked
		// unpaid.
		assertEquals("purchase 8100E264/8100E264002: unpaid", ShadowLog.getLogsForTag("KTInAppActivity").get(0).msg);
		assertFalse(UnityLog.messages().toString().contains("purchaseComplete"));
	}

	@Test
	public void webTaskReadsABodyOfUnknownLengthAndNoCutOne() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// "/cut" declares more than it sends; any other path declares no length.
			ex.sendResponseHeaders(200, ex.getRequestURI().getPath().equals("/cut") ? 99 : 0);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			WWWAsyncTask task = new WWWAsyncTask();
			// doInBackground is called on the test thread, so the result comes back without the
			// main looper.
			assertEquals("ok", task.doInBackground(new HttpGet(url + "/chunked")));
			assertNull(task.doInBackground(new HttpGet(url + "/cut")));
			assertNotNull(task.getError());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void boughtItemsReachUnityWithTheirUnityIds() {
		KtModule restore = kt("restore");
		// The listener is called directly with the list the store would return; ...001 reaches
		// Unity as ps1 and ...004 as p3, in list order.
		restore.mInAppListListener.OnResultAPI("getUseDiList", bought("8100E264001", "8100E264004"));
		assertTrue(restore.isFinishing());
		assertEquals("[purchase_button.purchaseComplete(ps1), purchase_button.purchaseComplete(p3)]",
				UnityLog.messages().toString());

		KtModule buy = kt("popPs1");
		buy.mInAppListListener.OnResultAPI("getUseDiList", bought("8100E264001"));
		assertTrue(buy.isFinishing());
		// When the bought item matches the requested one, the requested pid popPs1 itself is
		// reported, not ps1, and the module finishes with a toast.
		assertTrue(UnityLog.messages().contains("purchase_button.purchaseComplete(popPs1)"));
		assertEquals("이미 구매한 아이템입니다.", ShadowToast.getTextOfLatestToast());
	}
}
