/* Stand-in for the Tapjoy SDK's TJAwardCurrencyListener: see Tapjoy. */
package com.tapjoy;

public interface TJAwardCurrencyListener {
	void onAwardCurrencyResponse(String currencyName, int balance);
	void onAwardCurrencyResponseFailure(String error);
}
