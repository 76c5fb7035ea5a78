/*
 * Drives the purchase helper as the engine does, through Start.call, against IabHelper's in-memory
 * store and the Tapjoy and IgawAdbrix records. Each test builds a fresh activity and lists two
 * products, and tearDown makes the store answer unpaid again. Each call settles the main looper,
 * so results can be asserted right after it. Tests query an inventory before reading details,
 * restores or buying.
 */
package com.melrabex.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.util.IabHelper;
import com.ies_net.artemis.HunexArtemisActivity;
import com.ies_net.artemis.Start;
import com.igaworks.adbrix.IgawAdbrix;
import com.melrabex.Licence;
import com.tapjoy.Tapjoy;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HunexPurchaseTest {

	private static final String A = "com.example.sku.coin_a";
	private static final String B = "com.example.sku.coin_b";
	private HunexArtemisActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Start.start();
		IabHelper.listProduct(A, "¥120", "JPY");
		IabHelper.listProduct(B, "¥1,200", "JPY");
	}

	@After
	public void tearDown() {
		IabHelper.setPaid(false);
	}

	private Object call(String item) throws Exception {
		return Start.call(activity, "HunexPurchase." + item);
	}

	/**
	 * Adds each SKU to the query and then runs it; each call settles, so the inventory is in by
	 * the time this returns.
	 */
	private void inventory(String... skus) throws Exception {
		for (String sku : skus) {
			call("AddSku:" + sku);
		}
		call("Inventory");
	}

	/**
	 * An empty list throws here, so a test expecting a record fails at this point.
	 */
	private static Object last(List<?> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void inventoryGivesTheAddedProductsDetailsBehindTheSpinner() throws Exception {
		// Busy holds from creation until an inventory has ended, even after start() has settled.
		assertEquals(true, call("IsBusy"));
		inventory(A, B);
		// The query shows a spinner, a ProgressDialog, which has closed by the time call returns.
		assertEquals("接続中です / しばらくお待ち下さい", Start.describe(ShadowDialog.getLatestDialog()));
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		assertEquals(false, call("IsBusy"));
		// 0 is the ok code of the inventory result.
		assertEquals(0, call("GetResponse"));
		// Index 1 is the second SKU added, B; SkuDetails prints the JSON that listProduct stored.
		assertEquals("SkuDetails:{\"productId\":\"" + B + "\",\"price\":\"¥1,200\",\"price_currency_code\":\"JPY\"}",
				call("GetDetails:1").toString());
	}

	@Test
	public void failedSetupLeavesItsResponseAndNothingToRestore() throws Exception {
		// Without billing, setup answers 3; the finally turns billing back on even if the query
		// throws.
		IabHelper.setAvailable(false);
		try {
			inventory(A);
		} finally {
			IabHelper.setAvailable(true);
		}
		assertEquals(false, call("IsBusy"));
		// The setup's 3 stays the response, since no query could run after it.
		assertEquals(3, call("GetResponse"));
		assertEquals(null, call("Restore"));
		assertEquals(false, call("GetRestore:" + A));
		assertEquals(null, call("GetDetails:0"));
	}

	/**
	 * An unpaid store cancels with code 1, and the helper reports the purchase as 1; a cancel with
	 * no data, answered by hand below, reports 1 as well.
	 */
	@Test
	public void unpaidOrDatalessPurchaseIsCancelledAndNothingIsRestored() throws Exception {
		inventory(A);
		call("Purchase:" + A);
		assertEquals(1, call("GetResponse"));
		assertEquals(false, call("IsBusy"));
		call("Restore");
		assertEquals(false, call("GetRestore:" + A));
		// Started outside call(), so the screen stays pending until it is answered here; settle()
		// then delivers the posted listener.
		activity.GetPurchase().Purchase(A);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Start.settle();
		assertEquals(1, call("GetResponse"));
		assertEquals(false, call("IsBusy"));
	}

	@Test
	public void paidPurchaseTracksTheBoughtProductsPrice() throws Exception {
		inventory(A, B);
		// Paid, the store records the product as owned and returns its purchase data.
		IabHelper.setPaid(true);
		call("Purchase:" + B);
		assertEquals(0, call("GetResponse"));
		assertEquals(false, call("IsBusy"));
		// The price "¥1,200" is tracked as 1200.0, and the SKU "com.example.sku.coin_b" as
		// "SKU-COIN_B"; adbrix gets name, price and currency joined by underscores.
		assertEquals(Arrays.asList("SKU-COIN_B", "JPY", 1200.0, null), last(Tapjoy.purchases));
		assertEquals("SKU-COIN_B_1200_JPY", last(IgawAdbrix.events));
	}

	@Test
	public void consumablePurchaseIsConsumedAndAnotherIsRestored() throws Exception {
		String c = "com.example.sku.coin_c", d = "com.example.sku.coin_d";
		IabHelper.listProduct(c, "¥240", "JPY");
		IabHelper.listProduct(d, "¥360", "JPY");
		inventory(c, d);
		IabHelper.setPaid(true);
		// A consumable purchase is consumed, which removes it from the store's owned map; d,
		// bought while Consumable is false, stays owned.
		call("Consumable:true");
		call("Purchase:" + c);
		assertEquals(0, call("GetResponse"));
		call("Consumable:false");
		call("Purchase:" + d);
		// A new inventory is needed for Restore to see d, since the last one ran before d was
		// bought.
		call("Inventory");
		call("Restore");
		assertEquals(false, call("GetRestore:" + c));
		assertEquals(true, call("GetRestore:" + d));
	}

	@Test
	public void currencyFallsBackToTheDefaultThenTheLocales() throws Exception {
		String e = "com.example.sku.coin_e";
		String currency = Licence.DEFAULT_CURRENCY;
		Locale locale = Locale.getDefault();
		IabHelper.setPaid(true);
		call("Consumable:true");
		try {
			// Each row is store currency, default currency and expected suffix: "USD" is used as
			// is, an empty store currency falls back to the default "JPY", and with a null default
			// too it falls to the UK locale's GBP.
			for (String[] expected : new String[][] {{"USD", "JPY", "_USD"}, {"", "JPY", "_JPY"}, {"", null, "_GBP"}}) {
				IabHelper.listProduct(e, "$0.99", expected[0]);
				Licence.DEFAULT_CURRENCY = expected[1];
				// The locale is set each round so the last row reads GBP; the finally puts both
				// back for other tests.
				Locale.setDefault(Locale.UK);
				inventory(e);
				call("Purchase:" + e);
				assertEquals("SKU-COIN_E_0.99" + expected[2], last(IgawAdbrix.events));
			}
		} finally {
			Licence.DEFAULT_CURRENCY = currency;
			Locale.setDefault(locale);
		}
	}
}
