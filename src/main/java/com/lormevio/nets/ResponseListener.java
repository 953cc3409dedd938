/*
 * Receives a parsed server reply, or a code -1 reply when the request fails.
 */
package com.lormevio.nets;

import com.lormevio.data.RequestMsg;

public interface ResponseListener {
	void onResponse(RequestMsg response);
}
