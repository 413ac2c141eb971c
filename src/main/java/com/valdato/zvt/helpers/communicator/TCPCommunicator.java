/*
 * Carries APDUs over a TCP socket that the first send opens and close discards, so a send after
 * close reconnects. receiveBytes reads exactly one APDU, framed by its length byte. I/O errors are
 * printed rather than thrown, and a failed read returns null.
 */
package com.valdato.zvt.helpers.communicator;

import com.valdato.zvt.apdu.Apdu;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

public class TCPCommunicator implements Communicator {

	private String ip;
	private int port;
	private boolean isDebugMode;
	private Socket socket;

	public TCPCommunicator(String ip, int port, boolean isDebugMode) {
		this.ip = ip;
		this.port = port;
		this.isDebugMode = isDebugMode;
	}

	// Without a connection the write throws a NullPointerException
	@Override
	public void send(byte[] bytes) {
		if (this.socket == null) {
			try {
				this.socket = new Socket(this.ip, this.port);
			} catch (IOException e) {
				System.out.println("TCPCommunicator::send -> " + e);
			}
		}
		// Wraps the bytes in Apdu only to print them as spaced hex.
		if (this.isDebugMode) System.out.println("TCPCommunicator::send -> " + new Apdu(bytes));
		try {
			this.socket.getOutputStream().write(bytes);
		} catch (IOException e) {
			System.out.println("TCPCommunicator::send -> " + e.getMessage());
		}
	}

	@Override
	public byte[] receiveBytes() {
		try {
			DataInputStream in = new DataInputStream(this.socket.getInputStream());
			byte[] bytes = new byte[3];
			// Reads the three header bytes first, so the length byte is known before the rest is
			// read.
			in.readFully(bytes);
			// The mask makes the length unsigned, so a length byte of FF gives a 258-byte array
			// instead of a negative size.
			bytes = Arrays.copyOf(bytes, 3 + (bytes[2] & 0xFF));
			in.readFully(bytes, 3, bytes.length - 3);
			return bytes;
		} catch (IOException e) {
			// End of stream or a failure during either read gives null, which
			// ResponseApdu.readResponse classifies as UNKNOWN.
			return null;
		}
	}

	@Override
	public void close() {
		try {
			if (this.socket != null) this.socket.close();
		} catch (IOException e) {
			System.out.println("TCPCommunicator::close -> " + e.getMessage());
		}
		// Cleared even when closing fails, so the next send opens a new socket.
		this.socket = null;
	}
}
