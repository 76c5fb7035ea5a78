/* Stand-in for the billing helper's Purchase, read from the store's purchase JSON: see IabHelper. */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String m_sku;
	private final String m_developerPayload;

	/**
	 * The signature is ignored; the helper's Purchase keeps it for getSignature.
	 */
	public Purchase(String json, String signature) throws JSONException {
		JSONObject purchase = new JSONObject(json);
		m_sku = purchase.getString("productId");
		m_developerPayload = purchase.optString("developerPayload");
	}

	public String getSku() {
		return m_sku;
	}

	public String getDeveloperPayload() {
		return m_developerPayload;
	}
}
