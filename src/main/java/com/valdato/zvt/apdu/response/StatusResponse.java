/*
 * Decodes an 04 0F status answer into a result code and a TransactionData by walking the data as
 * tag and value pairs in the constructor, so the getters only read what was already parsed.
 */
package com.valdato.zvt.apdu.response;

import com.valdato.zvt.apdu.ResponseApdu;
import com.valdato.zvt.helpers.TransactionData;

public class StatusResponse extends ResponseApdu {

	/**
	 * Starts empty, so a status without tag 04 or tag 87 leaves the amount at 0.0 and the receipt
	 * number null.
	 */
	private TransactionData transactionData = new TransactionData();
	private String resultCode;

	public StatusResponse(byte[] bytes) {
		super(bytes, ResponseType.STATUS);
		// Tag and value fields; an unknown tag ends the run
		for (int i = 3; i < bytes.length;) {
			switch (bytes[i]) {
				case 0x27:
					this.resultCode = toHex(i + 1, i + 2, "");
					i += 2;
					break;
				case 0x04:
					// The BCD bytes read as decimal in hex, so 00 00 00 00 00 29 gives
					// "000000000029", then 29, then 0.29.
					this.transactionData.setAmount(Long.parseLong(toHex(i + 1, i + 7, "")) / 100.0);
					i += 7;
					break;
				case (byte) 0x87:
					this.transactionData.setReceiptNumber(toHex(i + 1, i + 3, ""));
					i += 3;
					break;
				default:
					return;
			}
		}
	}

	public TransactionData getTransactionData() {
		return this.transactionData;
	}

	public String getMessage() {
		return "Status information, result code " + this.resultCode;
	}
}
