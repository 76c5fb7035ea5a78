/*
 * Shows a non-cancelable spinner dialog while other work runs. Start posts an AsyncTask to the UI
 * thread. Its background step waits at least one second, then polls until Dismiss clears the busy
 * flag. After that the dialog closes and IsDismiss turns true.
 */
package com.melrabex;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ies_net.artemis.HunexArtemisActivity;

public class ConnectDialog {

	private HunexArtemisActivity m_activity = null;
	private boolean m_busy = false;
	private boolean m_dismiss = false;
	private ProgressDialog m_progress;

	public ConnectDialog(HunexArtemisActivity activity) {
		this.m_activity = activity;
		this.m_busy = false;
		this.m_dismiss = false;
	}

	public void Start() {

		this.m_busy = true;
		// Reset so IsDismiss reads false until this run's dialog has closed.
		this.m_dismiss = false;

		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						m_progress = new ProgressDialog(m_activity);
						m_progress.setTitle(Dialog.ConnectTitle);
						m_progress.setMessage(Dialog.ConnectMessage);
						m_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						m_progress.setCancelable(false);
						m_progress.show();
					}
					@Override
					protected Void doInBackground(Void... params) {
						// Keeps the spinner up for at least one second even if Dismiss was called
						// earlier.
						m_activity.Sleep(1000);
						// Wait until Dismiss() clears the busy flag
						for (;;) {
							if (!m_busy) {
								break;
							}
							m_activity.Sleep(16);
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						m_progress.dismiss();
						m_dismiss = true;
					}
				}.execute();

			}
		});

	}

	public void Dismiss() {
		this.m_busy = false;
	}

	public boolean IsDismiss() {
		return this.m_dismiss;
	}
}
