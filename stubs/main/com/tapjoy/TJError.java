/* Stand-in for the Tapjoy SDK's TJError: see Tapjoy. */
package com.tapjoy;

public class TJError {
	public final int code;

	public TJError(int code) {
		this.code = code;
	}
}
