/*
 * Builds and shows a titled alert whose only button, with a null listener, just closes it. The
 * work is posted to the UI thread, so Start returns before the dialog appears.
 */
package com.melrabex;

import android.app.AlertDialog;

import com.ies_net.artemis.HunexArtemisActivity;

/**
 * Shows an alert with one button that closes it. Start() may be called from any thread.
 */
public class HunexAlertDialog {

	private HunexArtemisActivity m_activity = null;

	public HunexAlertDialog(HunexArtemisActivity activity) {
		this.m_activity = activity;
	}

	public void Start(final String title, final String message) {
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(m_activity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton("OK", null)
						.show();
			}
		});
	}
}
