/* Stand-in for the billing helper's IabResult: see IabHelper. */
package com.android.vending.billing.util;

public class IabResult {

	private final int m_response;
	private final String m_message;

	public IabResult(int response, String message) {
		m_response = response;
		m_message = message;
	}

	public int getResponse() {
		return m_response;
	}

	public boolean isSuccess() {
		return m_response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// The helper's class shows a description here, not the number.
		return "IabResult: " + m_message + " (response: " + m_response + ")";
	}
}
