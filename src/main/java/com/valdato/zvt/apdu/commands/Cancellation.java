/*
 * Builds 06 30 from the password as three BCD bytes, then tag 87 and the receipt number as two BCD
 * bytes; Long.parseLong throws NumberFormatException on non-digit text.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;

public class Cancellation extends Apdu {

	public Cancellation(String receiptNumber, String password) {
		super(0x06, 0x30, toBcd(Long.parseLong(password), 3), new byte[] { (byte) 0x87 }, toBcd(Long.parseLong(receiptNumber), 2));
	}
}
