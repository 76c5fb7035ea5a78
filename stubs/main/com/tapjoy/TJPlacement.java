/* Stand-in for the Tapjoy SDK's TJPlacement: plays the content that Tapjoy.setContent gives it. */
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

	private final String m_name;
	private final TJPlacementListener m_listener;
	private volatile String m_content = null;
	private volatile boolean m_ready = false;

	/**
	 * The context is ignored and nothing appears on screen; the SDK's placement shows its content
	 * in its own view.
	 */
	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		m_name = name;
		m_listener = listener;
	}

	public void requestContent() {
		Tapjoy.later(() -> {
			String content = Tapjoy.getContent(m_name);
			if ((content != null) && content.startsWith("fail:")) {
				m_listener.onRequestFailure(this, new TJError(Integer.parseInt(content.substring(5))));
				return;
			}
			m_content = content;
			m_listener.onRequestSuccess(this);
			if (content != null) {
				m_ready = true;
				m_listener.onContentReady(this);
			}
		});
	}

	public boolean isContentAvailable() {
		return m_content != null;
	}

	public boolean isContentReady() {
		return m_ready;
	}

	/** Shows the content once: it plays, asks for its reward or credits its currency, and closes. */
	public void showContent() {
		m_ready = false;
		Tapjoy.later(() -> {
			m_listener.onContentShow(this);
			String[] content = m_content.split(":");
			if (content[0].equals("reward")) {
				m_listener.onRewardRequest(this, new TJActionRequest(), content[1], Integer.parseInt(content[2]));
			} else if (content[0].equals("earn")) {
				Tapjoy.credit(Integer.parseInt(content[1]));
			}
			m_listener.onContentDismiss(this);
		});
	}
}
