/*
 * Builds the 06 B0 command with no data, so its bytes are 06 B0 00.
 */
package com.valdato.zvt.apdu.commands;

import com.valdato.zvt.apdu.Apdu;

public class Abort extends Apdu {

	public Abort() {
		super(0x06, 0xB0);
	}
}
