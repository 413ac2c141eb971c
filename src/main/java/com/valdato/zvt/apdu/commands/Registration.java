/*
 * Builds 06 00 from the password as three BCD bytes, followed by one configuration byte taken from
 * the chosen RegistrationType.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;

public class Registration extends Apdu {

	public enum RegistrationType {
		RFU(0x00);

		private final byte config;

		RegistrationType(int config) {
			// Cast once here so the command can append it as a single byte; RFU gives 00.
			this.config = (byte) config;
		}
	}

	public Registration(String password, RegistrationType type) {
		super(0x06, 0x00, toBcd(Long.parseLong(password), 3), new byte[] { type.config });
	}
}
