/*
 * Builds 06 31 from the password as three BCD bytes, then tag 04 and the amount in cents as six
 * BCD bytes, so 5.5 ends in 05 50.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;

public class Refund extends Apdu {

	public Refund(String password, double amount) {
		super(0x06, 0x31, toBcd(Long.parseLong(password), 3), new byte[] { 0x04 }, toBcd(Math.round(amount * 100), 6));
	}
}
