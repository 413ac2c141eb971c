/*
 * Wraps an 06 0F answer; none of its data bytes are read, so the message is fixed.
 */
package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;

public class CompletedResponse extends ResponseApdu {

	public CompletedResponse(byte[] bytes) {
		super(bytes, ResponseType.COMPLETED);
	}

	public String getMessage() {
		return "Transaction completed";
	}
}
