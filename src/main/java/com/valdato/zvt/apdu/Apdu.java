/*
 * Holds one message as raw bytes laid out as class byte, instruction byte, one length byte and
 * then the data. Command subclasses build it from fields through the protected constructor, while
 * responses wrap the received bytes as they are. toBcd packs numbers for data fields, and toHex
 * renders byte ranges for messages and logging.
 */
package com.valdato.zvt.apdu;

public class Apdu {

	protected byte[] bytes;

	// Class, instruction and length bytes, then the data fields
	protected Apdu(int cls, int ins, byte[]... fields) {
		// With no fields the APDU is only the three header bytes, with a length of 0.
		int length = 0;
		for (byte[] field : fields) length += field.length;
		this.bytes = new byte[3 + length];
		this.bytes[0] = (byte) cls;
		this.bytes[1] = (byte) ins;
		this.bytes[2] = (byte) length;
		int i = 3;
		for (byte[] field : fields) {
			System.arraycopy(field, 0, this.bytes, i, field.length);
			i += field.length;
		}
	}

	public Apdu(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] toBytes() {
		return this.bytes;
	}

	/**
	 * These are the same three bytes that ResponseApdu.readResponse classifies as OK, because the
	 * first byte is 0x80.
	 */
	public static byte[] getCompletionAPDU() {
		return new byte[] { (byte) 0x80, 0x00, 0x00 };
	}

	// Packed BCD, two digits a byte
	protected static byte[] toBcd(long value, int length) {
		byte[] bcd = new byte[length];
		// Fills from the right, two digits per byte, and drops any digits beyond 2 * length;
		// toBcd(29, 6) gives 00 00 00 00 00 29.
		for (int i = length - 1; i >= 0; i--, value /= 100) {
			bcd[i] = (byte) (value / 10 % 10 << 4 | value % 10);
		}
		return bcd;
	}

	protected String toHex(int from, int to, String separator) {
		StringBuilder hex = new StringBuilder();
		for (int i = from; i < to; i++) {
			// Covers index from up to but not including to, with the separator only between bytes,
			// so toHex(3, 4, "") gives the byte at index 3 as two uppercase hex digits.
			hex.append(i > from ? separator : "").append(String.format("%02X", this.bytes[i]));
		}
		return hex.toString();
	}

	@Override
	public String toString() {
		return toHex(0, this.bytes.length, " ");
	}
}
