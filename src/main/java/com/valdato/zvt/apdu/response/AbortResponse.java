/*
 * Wraps an 06 1E answer and reports the first data byte, at index 3, as the hex result code, such
 * as 6C.
 */
package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;

public class AbortResponse extends ResponseApdu {

	public AbortResponse(byte[] bytes) {
		super(bytes, ResponseType.ABORT);
	}

	public String getMessage() {
		return "Transaction aborted, result code " + toHex(3, 4, "");
	}
}
