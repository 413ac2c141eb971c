/*
 * Abstracts the byte transport to the terminal; TCPCommunicator implements it over a socket.
 */
package com.valdato.zvt.helpers.communicator;

public interface Communicator {

	void send(byte[] bytes);

	byte[] receiveBytes();

	void close();
}
