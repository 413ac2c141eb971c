/*
 * Classifies a received APDU by its first two bytes and returns a typed object. 80 and 84 are
 * recognised from the class byte alone, and three fixed class and instruction pairs produce
 * subclasses that decode their own data. Anything else, or anything shorter than three bytes, is
 * UNKNOWN, and callers branch on getType.
 */
package com.valdato.zvt.apdu;

import com.valdato.zvt.apdu.response.AbortResponse;
import com.valdato.zvt.apdu.response.CompletedResponse;
import com.valdato.zvt.apdu.response.StatusResponse;

public class ResponseApdu extends Apdu {

	public enum ResponseType {
		OK, STATUS, UNSUPPORTED, UNKNOWN, COMPLETED, ABORT
	}

	private ResponseType type;

	protected ResponseApdu(byte[] bytes, ResponseType type) {
		super(bytes);
		this.type = type;
	}

	public static ResponseApdu readResponse(byte[] bytes) {
		if (bytes == null || bytes.length < 3) {
			// Null becomes an empty array, so toBytes and toString never see null.
			return new ResponseApdu(bytes == null ? new byte[0] : bytes, ResponseType.UNKNOWN);
		}
		if (bytes[0] == (byte) 0x80) return new ResponseApdu(bytes, ResponseType.OK);
		if (bytes[0] == (byte) 0x84) return new ResponseApdu(bytes, ResponseType.UNSUPPORTED);
		// Packs both bytes into one int, so 04 0F gives 0x040F; the masks stop bytes above 0x7F
		// from sign-extending.
		switch ((bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF) {
			case 0x040F:
				return new StatusResponse(bytes);
			case 0x060F:
				return new CompletedResponse(bytes);
			case 0x061E:
				return new AbortResponse(bytes);
			default:
				return new ResponseApdu(bytes, ResponseType.UNKNOWN);
		}
	}

	public ResponseType getType() {
		return this.type;
	}
}
