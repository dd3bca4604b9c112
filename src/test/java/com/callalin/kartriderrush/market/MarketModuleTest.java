/*
 * Tests the purchase path through MarketModule. PurchaseRequest raises the static flagPurchasing,
 * and MarketModule is started with unityPid and type 0. StoreAnswer plays the market's replies,
 * and the result intent carries data 1 or -1 back to onActivityResult, which tells Unity only on a
 * paid answer.
 */
package com.callalin.kartriderrush.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.Consts;
import com.android.vending.billing.StoreAnswer;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.UnityLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketModuleTest {
	private KartRiderRushActivity game;

	@Before
	public void setUp() {
		// flagPurchasing is static, so it is reset before each test.
		KartRiderRushActivity.flagPurchasing = 0;
		game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
	}

	/** Started as purchaseRequestForMarket starts it; the activity takes its result on code 0. */
	private MarketModule market(String pid) {
		Intent start = new Intent(game, MarketModule.class).putExtra("unityPid", pid).putExtra("type", 0);
		return Robolectric.buildActivity(MarketModule.class, start).create().get();
	}

	@Test
	public void purchaseRequestRaisesTheFlagAndTheMarketAnswersUnpaid() {
		// The first request returns 1 and holds the flag; while the flag is held, a second request
		// returns -1, and no activity is started straight from the game.
		assertEquals(1, game.PurchaseRequest("gem"));
		assertEquals(1, KartRiderRushActivity.flagPurchasing);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(-1, game.PurchaseRequest("gem"));

		MarketModule market = market("gem");
		// Creating MarketModule clears the flag back to 0.
		assertEquals(0, KartRiderRushActivity.flagPurchasing);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(market.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(market).getResultCode());
		Intent result = shadowOf(market).getResultIntent();
		// An unpaid answer still finishes with RESULT_OK; the outcome is in data, -1 here.
		assertEquals(-1, result.getIntExtra("data", 0));
		game.onActivityResult(0, Activity.RESULT_OK, result);
		assertFalse(UnityLog.messages().toString().contains("purchaseSuccess"));
	}

	@Test
	public void refusedCancelledAndPaidAnswers() {
		// An empty pid finishes at once, without waiting for any store answer.
		MarketModule refused = market("");
		assertTrue(refused.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		assertEquals(refused.getString(R.string.msg_market_error), ShadowToast.getTextOfLatestToast());

		MarketModule cancelled = market("gem");
		StoreAnswer.response(Consts.ResponseCode.RESULT_USER_CANCELED);
		assertTrue(cancelled.isFinishing());
		assertEquals(-1, shadowOf(cancelled).getResultIntent().getIntExtra("data", 0));

		MarketModule paid = market("gem");
		StoreAnswer.response(Consts.ResponseCode.RESULT_OK);
		// RESULT_OK alone only accepts the request; the module waits for the purchase details
		// before finishing.
		assertFalse(paid.isFinishing());
		StoreAnswer.purchased("{\"orderId\":\"1\"}", "sig");
		assertTrue(paid.isFinishing());
		Intent result = shadowOf(paid).getResultIntent();
		assertEquals(1, result.getIntExtra("data", 0));
		// tid is the Base64 of the purchase JSON and of its signature, joined by "/"; NO_WRAP
		// keeps line breaks out of both parts.
		String tid = Base64.encodeToString("{\"orderId\":\"1\"}".getBytes(), Base64.NO_WRAP) + "/"
				+ Base64.encodeToString("sig".getBytes(), Base64.NO_WRAP);
		assertEquals(tid, result.getStringExtra("tid"));
		game.onActivityResult(0, Activity.RESULT_OK, result);
		assertTrue(UnityLog.messages().contains("popupShopPurchase(Clone)/_script.purchaseSuccess(" + tid + ")"));
	}
}
