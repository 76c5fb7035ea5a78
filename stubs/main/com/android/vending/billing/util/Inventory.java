/* Stand-in for the billing helper's Inventory: see IabHelper. */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the helper's hasPurchase, erasePurchase and addPurchase.
 */
public class Inventory {

	final Map<String, SkuDetails> details = new HashMap<>();
	final Map<String, Purchase> purchases = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
