/*
 * Starts the PaymentTerminal program from stubs as a separate JVM once for the whole class and
 * drives ZVTClient against it over loopback. Each test builds its own client with password 000000.
 * The terminal's receipt map lasts across tests because it is one process.
 */
package com.valdato.zvt;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ZVTClientTest {

	private static final int PORT = 20417;
	private static Process terminal;

	@BeforeClass
	public static void startTerminal() throws Exception {
		// Runs the single source file with the java launcher; readLine blocks until the port is
		// bound, so no test connects too early.
		terminal = new ProcessBuilder("java", "stubs/PaymentTerminal.java", "" + PORT).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(terminal.getInputStream()));
		assertEquals("Payment terminal listening on port " + PORT, out.readLine());
	}

	@AfterClass
	public static void stopTerminal() {
		terminal.destroy();
	}

	private static ZVTClient client(int port, boolean isRegistrationNeeded) {
		return new ZVTClient("localhost", port, "000000", isRegistrationNeeded, false);
	}

	@Test
	public void registerAndPay() {
		ZVTClient client = client(PORT, true);
		assertTrue(client.pay(0.29));
		// The terminal echoes the six amount bytes in its status answer, so the value comes back
		// exactly as 0.29.
		assertEquals(0.29, client.getTransactionData().getAmount(), 0);
	}

	@Test(timeout = 9000)
	public void cancelPay() {
		ZVTClient client = client(PORT, false);
		client.pay(1);
		// The terminal stores each payment by receipt number and removes it on cancellation, so
		// cancelling the receipt just issued succeeds.
		assertTrue(client.cancelPay(client.getTransactionData().getReceiptNumber()));
		// A wrong password is refused
		assertFalse(new ZVTClient("localhost", PORT, "123456", false, false).cancelPay("0001"));
	}

	@Test
	public void refund() {
		ZVTClient client = client(PORT, false);
		assertTrue(client.refund(5.5));
		assertEquals(5.5, client.getTransactionData().getAmount(), 0);
	}

	@Test
	public void abort() {
		ZVTClient client = client(PORT, false);
		client.abort();
		// The terminal answers every 06 B0 with an abort reply carrying result code 6C, which ends
		// the message.
		assertTrue(client.getErrorMessage().endsWith("6C"));
		assertFalse(client.hasTransactionData());
	}

	@Test
	public void payWithoutTerminal() {
		ZVTClient client = client(PORT + 1, false);
		// Nothing listens on PORT + 1, so the connection fails.
		assertFalse(client.pay(1));
		assertTrue(client.getErrorMessage().startsWith("Could not connect"));
	}
}
