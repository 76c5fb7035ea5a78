/* Stand-in for the Tapjoy SDK's TJEarnedCurrencyListener: see Tapjoy. */
package com.tapjoy;

public interface TJEarnedCurrencyListener {
	void onEarnedCurrency(String currencyName, int amount);
}
