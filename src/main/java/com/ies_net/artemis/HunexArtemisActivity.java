/*
 * Builds the Tapjoy helper and starts its connection with the licence key in onCreate, then the
 * purchase helper with the app key, so both exist before the engine asks for them. Purchase screen
 * results are offered to the purchase helper first.
 */
package com.ies_net.artemis;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;

import com.melrabex.Licence;
import com.melrabex.purchase.HunexPurchase;
import com.melrabex.tapjoy.HunexTapjoy;

/**
 * Hosts the native engine, and holds the Tapjoy and purchase objects that the engine calls.
 */
public class HunexArtemisActivity extends NativeActivity {

	private HunexTapjoy m_tapjoy = null;
	private HunexPurchase m_purchase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_tapjoy = new HunexTapjoy(this);
		m_tapjoy.Connect(Licence.TAPJOY_KEY);
		m_purchase = new HunexPurchase(this, Licence.AppKey());
	}

	public HunexTapjoy GetTapjoy() {
		return m_tapjoy;
	}

	public HunexPurchase GetPurchase() {
		return m_purchase;
	}

	/**
	 * Called from background threads to wait.
	 */
	public void Sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the purchase helper doesn't claim go on to NativeActivity's own handling.
		if (!m_purchase.ActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
