/*
 * Stand-in for the Play in-app billing helper, whose store can't be reached here: a small
 * in-memory store that answers unpaid. Purchases end cancelled and nothing is owned, unless a
 * test's own call to setPaid makes it answer paid. Listeners are called later on the main thread,
 * never inside the call that started them.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static final Map<String, String> products = new HashMap<>();
	private static final Map<String, Purchase> owned = new HashMap<>();
	private static boolean available = true;
	private static boolean paid = false;

	private final Handler m_main = new Handler(Looper.getMainLooper());
	private int m_requestCode = 0;
	private OnIabPurchaseFinishedListener m_purchaseListener = null;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Lists a product in the store, with its price as shown, such as "¥1,200", and its currency code. */
	public static void listProduct(String sku, String price, String currency) throws JSONException {
		products.put(sku, new JSONObject().put("productId", sku).put("price", price).put("price_currency_code", currency).toString());
	}

	/** Whether the device has billing: without it, setup fails with 3, billing unavailable. */
	public static void setAvailable(boolean enable) {
		available = enable;
	}

	/** Makes the store answer paid. Only a test calls this. */
	public static void setPaid(boolean enable) {
		paid = enable;
	}

	/**
	 * The store's answer to a purchase that launchPurchaseFlow started: 4, item unavailable, for a
	 * product that it doesn't list, else cancelled, or bought and owned when it answers paid.
	 */
	public static Instrumentation.ActivityResult answer(Intent request) throws JSONException {
		String sku = request.getStringExtra("productId");
		if (!products.containsKey(sku)) {
			return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra(RESPONSE_CODE, 4));
		} else if (!paid) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, 1));
		}
		String json = new JSONObject().put("productId", sku).put("purchaseToken", "token." + sku + "." + owned.size())
				.put("developerPayload", request.getStringExtra("developerPayload")).toString();
		owned.put(sku, new Purchase(json, ""));
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra(RESPONSE_CODE, 0)
				.putExtra(RESPONSE_INAPP_PURCHASE_DATA, json).putExtra(RESPONSE_INAPP_SIGNATURE, ""));
	}

	/**
	 * Both arguments are ignored, so no purchase signature is ever checked here; the helper keeps
	 * the key and verifies each bought purchase with it.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		IabResult result = available ? new IabResult(0, "Setup successful.") : new IabResult(3, "Billing service unavailable on device.");
		m_main.post(() -> listener.onIabSetupFinished(result));
	}

	/** Answers the listed products' details, and the owned purchases, among the SKUs asked for. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		for (String sku : moreSkus) {
			if (querySkuDetails && products.containsKey(sku)) {
				inventory.details.put(sku, new SkuDetails(products.get(sku)));
			}
			if (owned.containsKey(sku)) {
				inventory.purchases.put(sku, owned.get(sku));
			}
		}
		m_main.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory));
	}

	/** Asks the activity to start the store's purchase screen for result; answer() gives that result. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		m_requestCode = requestCode;
		m_purchaseListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("productId", sku).putExtra("developerPayload", extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != m_requestCode) {
			return false;
		}
		// No data is a bad response, -1002, unless the screen was cancelled.
		int response = (data == null) ? -1002 : data.getIntExtra(RESPONSE_CODE, 0);
		Purchase purchase = null;
		if ((resultCode == Activity.RESULT_OK) && (response == 0)) {
			try {
				purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA), data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
			} catch (JSONException e) {
				response = -1002;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			response = -1005;
		}
		IabResult result = new IabResult(response, (purchase != null) ? "Success" : "Purchase failed.");
		Purchase bought = purchase;
		OnIabPurchaseFinishedListener listener = m_purchaseListener;
		// The helper calls this listener before handleActivityResult returns; this stub posts it
		// to the main looper instead.
		m_main.post(() -> listener.onIabPurchaseFinished(result, bought));
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		owned.remove(purchase.getSku());
		m_main.post(() -> listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku())));
	}
}
