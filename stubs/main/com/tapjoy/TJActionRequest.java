/* Stand-in for the Tapjoy SDK's TJActionRequest, the request that comes with a reward: see Tapjoy. */
package com.tapjoy;

/**
 * Empty here; the SDK's request has completed and cancelled.
 */
public class TJActionRequest {
}
