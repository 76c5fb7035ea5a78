package com.melrabex.purchase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.melrabex.ConnectDialog;
import com.melrabex.Licence;
import com.ies_net.artemis.HunexArtemisActivity;
import com.igaworks.adbrix.IgawAdbrix;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HunexPurchase {
	public static final String		TAG					= "HunexPurchase";
	public static final int			REQUEST_CODE_PURCHASE	= 10001; // 課金用の識別ID
	private HunexArtemisActivity	m_activity = null;
	private String m_key = "";
	private IabHelper m_helper = null;
	private boolean m_consumable = false;
	private boolean m_busy = false;
	private int m_response = 0;
	private List<String> m_skus;
	private Inventory m_inventory;
	private List<Purchase> m_purchases;
	private SkuDetails m_details;
	// Progress Dialog
	private ConnectDialog m_progress;

	public HunexPurchase(HunexArtemisActivity activity, String key) {
		m_activity = activity;
		m_key = key;
		m_consumable = false;
		// Starts busy so callers polling IsBusy() wait until Inventory() finishes setup and the
		// query.
		m_busy = true;
		m_response = 0;
		m_helper = new IabHelper(m_activity, m_key);
		m_helper.enableDebugLogging(Licence.DEBUG_ENABLE);
		m_skus = new ArrayList<String>();
		m_progress = new ConnectDialog(m_activity);
	}

	public void AddSku(String sku) {
		m_skus.add(sku);
	}

	/**
	 * Every exit path clears m_busy and dismisses the spinner. m_inventory is replaced only when
	 * the query succeeds, and Restore, GetRestore and GetDetails read it.
	 */
	public void Inventory() {
		m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if ( !result.isSuccess() ) {
					m_response = result.getResponse();
					m_busy = false;
					m_progress.Dismiss();
					return;

				} else {
					m_helper.queryInventoryAsync(
							true,
							m_skus,
							new IabHelper.QueryInventoryFinishedListener() {
								public void onQueryInventoryFinished(
										IabResult result, Inventory inventory) {

									if ( result.isSuccess() ) {
										m_inventory = inventory;
									}
									m_response = result.getResponse();
									m_busy = false;
									m_progress.Dismiss();

								}
							});
				}
			}
		});
		// The spinner starts after setup has been started. Its one-second minimum and polling
		// outlast a quick Dismiss().
		m_progress.Start();
	}

	public void Consumable(boolean enable) {
		m_consumable = enable;
	}

	public void Purchase(String sku) {
		// This preset value stays if m_helper is null. Otherwise the purchase or consume listener
		// overwrites it.
		m_response = 5;
		if (m_helper != null) {
			m_busy = true;
			m_helper.launchPurchaseFlow(m_activity, sku, REQUEST_CODE_PURCHASE, m_purchaseFinishedListener, "");
		}
	}

	/**
	 * Collects owned purchases only for SKUs added through AddSku. It does not change m_busy. The
	 * response stays 5 until an inventory has been queried, and is 0 once the purchases are collected.
	 */
	public void Restore() {
		m_response = 5;
		if ((m_helper != null) && (m_inventory != null)) {
			m_purchases = new ArrayList<Purchase>();
			for (String sku:m_skus) {
				Purchase purchase = null;
				purchase = m_inventory.getPurchase(sku);
				if (purchase != null) {
					m_purchases.add(purchase);
				}
			}
			m_response = 0;
		}
	}

	public boolean IsBusy() {
		return m_busy;
	}

	public int GetResponse() {
		int result = m_response;
		// IabHelper's user-cancelled code -1005 is reported as 1, the Play billing user-canceled
		// response, so callers see one cancel value.
		if ( result == -1005 ) result = 1;
		return result;
	}

	public boolean GetRestore(String Sku) {
		Purchase purchase = null;
		if ( m_inventory != null ) {
			purchase = m_inventory.getPurchase(Sku);
		}
		if ( purchase != null ) {
			return true;

		} else {
			return false;

		}
	}

	/**
	 * The index follows the order of AddSku calls.
	 */
	public SkuDetails GetDetails(Integer index) {
		String sku = m_skus.get(index);
		return (m_inventory != null) ? m_inventory.getSkuDetails(sku) : null;
	}

	/**
	 * Returns true only when IabHelper handled the result. Analytics run only for RESULT_OK.
	 */
	public boolean ActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret = false;

		if ( m_helper == null ) {

		} else if ( m_helper.handleActivityResult( requestCode, resultCode, data ) ) {

			// data is null when the purchase screen returns without any.
			String jsonStr = (data == null) ? null : data.getStringExtra(
					"INAPP_PURCHASE_DATA");
			String jsonSig = (data == null) ? null : data.getStringExtra(
					"INAPP_DATA_SIGNATURE");

			if ( resultCode == Activity.RESULT_OK ) {
				try {
					JSONObject jsonMap = new JSONObject (jsonStr);
					String pid = jsonMap.getString("productId");

					//================================================
					// Get price and currency
					// Get the purchased product's details and get some param
					// parms like price_currency_code and price
					//================================================
					SkuDetails skuDetails = m_inventory.getSkuDetails(pid);
					// Relies on SkuDetails.toString() being "SkuDetails:" followed by the raw
					// JSON.
					String skuResponse = skuDetails.toString().replaceFirst("SkuDetails:", "");
					JSONObject skuObject = new JSONObject(skuResponse);
					String prm =  skuObject.optString("price");
					String prcd =  skuObject.optString("price_currency_code");

					String msg = "";
					// Takes productId from its first "sku" to the end, with dots as dashes, in
					// upper case. For example, "a.b.sku.coin_10" gives "SKU-COIN_10".
					int indexOfSku = pid.indexOf("sku");
					for(int i=indexOfSku ; i<pid.length() ; i++){
						msg += pid.charAt(i);
					}
					msg = msg.replace('.','-').toUpperCase();
					String cc = prcd;
					if ((cc == null)||(cc.isEmpty())) {
						if ((Licence.DEFAULT_CURRENCY == null)||(Licence.DEFAULT_CURRENCY.isEmpty())) {
							cc = Currency.getInstance(Locale.getDefault()).toString();
							cc = cc.toUpperCase();
						} else {
							cc = Licence.DEFAULT_CURRENCY;
						}
					}

					String priceNumber = "";
					// Keeps only digits and dots. For example, "¥1,200" gives priceNumber "1200",
					// and "$0.99" gives "0.99".
					for(int i=0 ; i<prm.length() ; i++){
						char ch = prm.charAt(i);
						if (((ch >= '0')&&(ch <= '9'))||(ch == '.')) {
							priceNumber += ch;
						}
					}

					// revenue を指定
					// ここは、現地通貨での端末表示での料金
					// price_currency_code  (price_currency_code/ＪＰＹなど) で決められた通貨単位（最小単位）での
					// 値段。 ＪＰＹの場合は、1より小さい数字は無意味になる。尚、関数のパラメータはfloat 型
					float revenue = Float.valueOf(priceNumber);
					Tapjoy.trackPurchase( msg, cc, revenue, null );

					// Event name is product_price_currency, for example "SKU-COIN_10_1200_JPY".
					IgawAdbrix.buy(msg+'_'+priceNumber+'_'+cc);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				// 購入失敗またはキャンセル処理
			}

			ret = true;
		}
		return ret;
	}

	//=========================================================
	//　商品購入完了後呼び出されるメソッド
	//=========================================================
	IabHelper.OnIabPurchaseFinishedListener m_purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "購入完了: " + result + ", purchase: " + purchase);

			if ( m_helper != null ) {

				// Set before the failure check, so callers always see the latest purchase
				// response.
				m_response = result.getResponse();
				if ( result.isFailure() ) {
					m_busy = false;
					return;
				}

				// Consume.
				if ( m_consumable ) {
					m_helper.consumeAsync( purchase, m_consumeFinishedListener );
				} else {
					m_busy = false;
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener m_consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if ( m_helper != null ) {

				if ( result.isSuccess() ) {

				}
				Log.d(TAG, "End consumption flow.");
				// The consume response replaces the purchase response.
				m_response = result.getResponse();
				m_busy = false;

			}
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * * TODO: Verify that the developer payload of the purchase is correct.
		 * It will be * the same one that you sent when initiating the
		 * purchase. * * WARNING: Locally generating a random string when
		 * starting a purchase and * verifying it here might seem like a good
		 * approach, but this will * fail in the case where the user purchases
		 * an item on one device and * then uses your app on a different device,
		 * because on the other device * you will not have access to the random
		 * string you originally * generated. * * So a good developer payload
		 * has these characteristics: * * 1. If two different users
		 * purchase an item, the payload is different * between them, so that
		 * one user's purchase can't be replayed to * another user. * * 2. The
		 * payload must be such that you can verify it even when the * app wasn't
		 * the one who initiated the purchase flow (so that items * purchased by
		 * the user on one device work on other devices owned by * the user). * *
		 * Using your own server to store and verify developer payloads across *
		 * app installations is recommended.
		 */

		return true;
	}

}
