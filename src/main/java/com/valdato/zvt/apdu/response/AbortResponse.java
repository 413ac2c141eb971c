package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;

public class AbortResponse extends ResponseApdu {

	public AbortResponse(byte[] bytes) {
		super(bytes, ResponseType.ABORT);
	}

	public String getMessage() {
		return "Transaction aborted by the payment terminal, result code " + toHex(3, 4, "");
	}
}
