/*
 * Drives the Tapjoy helper through Start.call as the engine does, against Tapjoy placements that
 * play the content set with Tapjoy.setContent. Engine calls answer "busy" when work starts, and
 * later "dismiss", "error", "success" or "wait". Because call() settles the main looper, asserts
 * made right after a call already see the finished state. dialog(n) reads dialogs back from the
 * newest, so the spinner and the alert after it can be checked in order.
 */
package com.melrabex.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.ies_net.artemis.HunexArtemisActivity;
import com.ies_net.artemis.Start;
import com.melrabex.Licence;
import com.tapjoy.Tapjoy;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HunexTapjoyTest {

	/**
	 * The connecting spinner's title and message, as describe prints them.
	 */
	private static final String SPINNER = "接続中です / しばらくお待ち下さい";
	private HunexArtemisActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Start.start();
	}

	private Object call(String item) throws Exception {
		return Start.call(activity, "HunexTapjoy." + item);
	}

	private int balance() throws Exception {
		// GetBalance answers text, "-1" when not connected, so it is parsed here.
		return Integer.parseInt((String) call("GetBalance"));
	}

	/** The dialog that opened n before the latest one, with whether it still shows. */
	private String dialog(int n) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		Dialog dialog = dialogs.get(dialogs.size() - 1 - n);
		return Start.describe(dialog) + (dialog.isShowing() ? " (showing)" : "");
	}

	@Test
	public void connectFetchesTheBalanceAndSetsTheSender() throws Exception {
		// start() has already connected, so the response is success and a balance is known.
		assertEquals(String.valueOf(HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS), call("GetResponse"));
		assertTrue(balance() >= 0);
		// Connecting also registers the licence's GCM sender with Tapjoy.
		assertEquals(Licence.GCM_SENDER_ID, Tapjoy.gcmSender);
	}

	@Test
	public void withoutConnectionCallsAnswerErrorAndAlert() throws Exception {
		String key = Licence.TAPJOY_KEY;
		// An empty key makes the connect fail; the finally restores it so later activities
		// connect. The activity from setUp is replaced by this disconnected one.
		Licence.TAPJOY_KEY = "";
		try {
			activity = Start.start();
		} finally {
			Licence.TAPJOY_KEY = key;
		}
		assertEquals("-1000", call("GetResponse"));
		assertEquals("-1", call("GetBalance"));
		// Whatever the call and its arguments, each answers "error" and opens exactly one new
		// untitled alert, still showing after settling.
		for (String item : new String[] {"Request:p", "Show:p", "IsFinish:p", "Consume:1", "Reward:1"}) {
			int shown = ShadowDialog.getShownDialogs().size();
			assertEquals(item, "error", call(item));
			assertEquals(item, shown + 1, ShadowDialog.getShownDialogs().size());
			assertEquals(" / Network not connect. (showing)", dialog(0));
		}
	}

	@Test
	public void coveredRequestShowsTheContentAfterTheSpinner() throws Exception {
		Tapjoy.setContent("video", "video");
		call("CreatePlacement:video");
		// The engine call parses the flags after the name: the first shows the content once it is
		// ready, the second covers the wait with the spinner, and the spinner appears only when
		// the content is shown.
		assertEquals("busy", call("Request:video:true:true"));
		assertEquals(SPINNER, dialog(0));
		// By the time call returns, the content has played and closed, so the placement's last
		// response is dismiss.
		assertEquals(String.valueOf(HunexTJPlacement.TAPJOY_RESPONSE_DISMISS), call("GetResponse:video"));
		assertEquals("dismiss", call("IsFinish:video"));
	}

	@Test
	public void requestCoversOnlyWhenItShowsAndShowsReadyContent() throws Exception {
		Tapjoy.setContent("parsed", "video");
		call("CreatePlacement:parsed");
		assertEquals("busy", call("Request:parsed:false:true"));
		// Not shown, so no spinner opens despite the cover flag; the content is ready but
		// unplayed, and IsFinish stays busy.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		assertEquals(String.valueOf(HunexTJPlacement.TAPJOY_RESPONSE_READY), call("GetResponse:parsed"));
		assertEquals("busy", call("IsFinish:parsed"));
		// Requesting again with show on plays the content that is already ready.
		assertEquals("busy", call("Request:parsed:true:true"));
		assertEquals(SPINNER, dialog(0));
		assertEquals("dismiss", call("IsFinish:parsed"));
	}

	@Test
	public void requestWithoutContentDismissesAndAFailureAlertsOnceTheSpinnerCloses() throws Exception {
		// A placement with no content set succeeds with nothing to show and ends as dismiss.
		call("CreatePlacement:empty");
		assertEquals("busy", call("Request:empty:true:true"));
		assertEquals("dismiss", call("IsFinish:empty"));
		// "fail:503" makes the request fail with code 503; the alert opens after the spinner, so
		// the spinner is second newest.
		Tapjoy.setContent("broken", "fail:503");
		call("CreatePlacement:broken");
		assertEquals("busy", call("Request:broken:true:true"));
		assertEquals(String.valueOf(HunexTJPlacement.TAPJOY_RESPONSE_FAILURE), call("GetResponse:broken"));
		assertEquals("error", call("IsFinish:broken"));
		assertEquals(SPINNER, dialog(1));
		assertEquals(" / Server Error With Status Code:503 (showing)", dialog(0));
	}

	@Test
	public void showShowsReadyContentOrRequestsItWithAutoShow() throws Exception {
		Tapjoy.setContent("shown", "video");
		call("CreatePlacement:shown");
		// With no flags the request only loads the content.
		call("Request:shown");
		assertEquals("busy", call("Show:shown"));
		assertEquals("dismiss", call("IsFinish:shown"));
		// The content was used by the show above; with true, Show requests it again and shows it
		// behind the spinner.
		assertEquals("busy", call("Show:shown:true"));
		assertEquals(SPINNER, dialog(0));
		assertEquals("dismiss", call("IsFinish:shown"));
	}

	@Test
	public void showWaitsForContentThatIsNoLongerShowable() throws Exception {
		Tapjoy.setContent("twice", "video");
		call("CreatePlacement:twice");
		call("Request:twice");
		// A failed spend holds Tapjoy's thread until the main looper closes its spinner, so the
		// first show has not started yet when the second asks.
		HunexTapjoy.Consume(activity, String.valueOf(Integer.MAX_VALUE));
		// The first Show marks the content not ready at once, while its play is still queued; the
		// second finds content that is available but not ready and answers wait.
		assertEquals("busy", HunexTapjoy.Show(activity, "twice"));
		assertEquals("wait", HunexTapjoy.Show(activity, "twice"));
		// Runs the queued show and the spend's spinner close.
		Start.settle();
		assertEquals("dismiss", call("IsFinish:twice"));
	}

	@Test
	public void rewardRequestAwardsItsQuantity() throws Exception {
		int before = balance();
		// "reward:gem:5" asks for a reward of quantity 5; the balance rises by exactly 5.
		Tapjoy.setContent("rewarded", "reward:gem:5");
		call("CreatePlacement:rewarded");
		assertEquals("busy", call("Request:rewarded:true"));
		assertEquals(before + 5, balance());
		assertEquals("dismiss", call("IsFinish:rewarded"));
	}

	@Test
	public void balanceAnswersSuccess() throws Exception {
		// IsBusy afterwards tells how the last currency operation ended.
		assertEquals("busy", call("CurrencyBalance"));
		assertEquals("success", call("IsBusy"));
		assertTrue(balance() >= 0);
	}

	@Test
	public void consumeSpendsBehindTheSpinnerAndFailsOverTheBalance() throws Exception {
		// Awarding 10 first makes sure a spend of 3 is covered.
		call("Reward:10");
		int before = balance();
		assertEquals("busy", call("Consume:3"));
		assertEquals(SPINNER, dialog(0));
		assertEquals(before - 3, balance());
		assertEquals("success", call("IsBusy"));
		// After the spend of 3 the balance is before - 3, so asking for before is 3 more than the
		// balance and fails without spending.
		assertEquals("busy", call("Consume:" + before));
		assertEquals(String.valueOf(HunexTapjoy.TAPJOY_RESPONSE_FAILURE_CONSUME), call("GetResponse"));
		assertEquals("error", call("IsBusy"));
		// The failure alert comes after the spinner: the spinner is second newest, and the newest
		// is not a spinner.
		assertEquals(SPINNER, dialog(1));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals(before - 3, balance());
		// The non-number is thrown inside the engine call, so call() returns the exception.
		assertTrue(call("Consume:x") instanceof NumberFormatException);
	}

	@Test
	public void rewardAwardsAndAFailureAlerts() throws Exception {
		int before = balance();
		assertEquals("busy", call("Reward:4"));
		assertEquals(before + 4, balance());
		// An award of 0 fails and alerts with the amount in its message.
		assertEquals("busy", call("Reward:0"));
		assertEquals(String.valueOf(HunexTapjoy.TAPJOY_RESPONSE_FAILURE_REWARD), call("GetResponse"));
		assertEquals(" / Award amount must be positive: 0 (showing)", dialog(0));
	}

	@Test
	public void earnedCurrencyIsReportedWithAnAlert() throws Exception {
		int before = balance();
		// "earn:7" credits 7 when the offer plays; the helper keeps the amount and currency name
		// and alerts the player.
		Tapjoy.setContent("offers", "earn:7");
		call("CreatePlacement:offers");
		call("Request:offers:true");
		assertEquals(7, call("GetAmount"));
		assertEquals("Coins", call("GetCurrency"));
		assertEquals("Congratulations! / You'v just earned 7 Coins! (showing)", dialog(0));
		assertEquals(before + 7, balance());
	}
}
