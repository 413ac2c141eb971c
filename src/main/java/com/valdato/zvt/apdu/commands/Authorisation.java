/*
 * Builds 06 01 with tag 04 and the amount in cents as six BCD bytes; 0.29 becomes 29 cents, 00 00
 * 00 00 00 29.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;

public class Authorisation extends Apdu {

	public Authorisation(double amount) {
		super(0x06, 0x01, new byte[] { 0x04 }, toBcd(Math.round(amount * 100), 6));
	}
}
