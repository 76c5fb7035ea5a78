/*
 * Stand-in for the Tapjoy SDK, whose ad and currency service can't be reached here. It keeps one
 * in-memory currency account and each placement's content, and calls every listener on its own
 * worker thread, never on the main thread nor inside the call that caused it, as the SDK does.
 */
package com.tapjoy;

import android.content.Context;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tapjoy {

	static final String CURRENCY = "Coins";
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "Tapjoy");
		thread.setDaemon(true);
		return thread;
	});
	private static final Map<String, String> contents = new ConcurrentHashMap<>();
	private static volatile boolean connected = false;
	private static int balance = 0;
	private static int earned = 0;
	private static TJEarnedCurrencyListener earnedListener = null;
	/** What setGcmSender and trackPurchase were given. */
	public static volatile String gcmSender = null;
	public static final List<List<Object>> purchases = new CopyOnWriteArrayList<>();

	/**
	 * The service's data for a placement: "video" shows and closes, "reward:ITEM:N" asks the app
	 * for N of ITEM, "earn:N" credits N on the service's side, and "fail:CODE" fails the request.
	 * A placement without content has none.
	 */
	public static void setContent(String placement, String content) {
		contents.put(placement, content);
	}

	static String getContent(String placement) {
		return contents.get(placement);
	}

	static void later(Runnable task) {
		worker.execute(task);
	}

	/** Credits currency on the service's side; the next balance reports it as earned. */
	static void credit(int amount) {
		balance += amount;
		earned += amount;
	}

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
		later(() -> {
			// Success here depends only on the key being non-empty, and the context and flags are
			// ignored, unlike the SDK, which checks the key with its service.
			connected = (sdkKey != null) && !sdkKey.isEmpty();
			if (connected) {
				listener.onConnectSuccess();
			} else {
				listener.onConnectFailure();
			}
		});
	}

	public static boolean isConnected() {
		return connected;
	}

	/**
	 * Does nothing in this stub, unlike the SDK, which turns its debug logging on or off.
	 */
	public static void setDebugEnabled(boolean enable) {
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
		earnedListener = listener;
	}

	public static void setGcmSender(String senderId) {
		gcmSender = senderId;
	}

	/**
	 * Only records the arguments in purchases, where the SDK reports the purchase to its service.
	 */
	public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
		purchases.add(Arrays.asList(productId, currencyCode, price, campaignId));
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		later(() -> {
			if ((earned > 0) && (earnedListener != null)) {
				int amount = earned;
				earned = 0;
				earnedListener.onEarnedCurrency(CURRENCY, amount);
			}
			listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
		});
	}

	public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
		later(() -> {
			if (amount <= balance) {
				balance -= amount;
				listener.onSpendCurrencyResponse(CURRENCY, balance);
			} else {
				listener.onSpendCurrencyResponseFailure("Balance " + balance + " is too low to spend " + amount);
			}
		});
	}

	public static void awardCurrency(int amount, TJAwardCurrencyListener listener) {
		later(() -> {
			if (amount > 0) {
				balance += amount;
				listener.onAwardCurrencyResponse(CURRENCY, balance);
			} else {
				listener.onAwardCurrencyResponseFailure("Award amount must be positive: " + amount);
			}
		});
	}
}
