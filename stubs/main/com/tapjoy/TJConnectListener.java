/* Stand-in for the Tapjoy SDK's TJConnectListener: see Tapjoy. */
package com.tapjoy;

public interface TJConnectListener {
	void onConnectSuccess();
	void onConnectFailure();
}
