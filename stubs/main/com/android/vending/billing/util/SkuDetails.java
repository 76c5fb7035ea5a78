/* Stand-in for the billing helper's SkuDetails, which keeps the store's JSON: see IabHelper. */
package com.android.vending.billing.util;

public class SkuDetails {

	private final String m_json;

	/**
	 * Never parses the JSON, unlike the helper's class.
	 */
	public SkuDetails(String json) {
		m_json = json;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + m_json;
	}
}
