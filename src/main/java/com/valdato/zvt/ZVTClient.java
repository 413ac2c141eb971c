/*
 * Drives a payment terminal through a Communicator, by default a TCP one built from an IP and
 * port, to register, pay, cancel, refund and abort. Each public operation builds a command APDU
 * and passes it to sendAndWait. sendAndWait sends the bytes and then hands control to
 * responseHandler, which reads replies until a final one arrives. Transaction data and a message
 * are kept in fields for the getters to read afterwards. Every operation except register closes
 * the communicator once its exchange ends.
 */
package com.valdato.zvt;

import com.valdato.zvt.apdu.Apdu;
import com.valdato.zvt.apdu.ResponseApdu;
import com.valdato.zvt.apdu.commands.Abort;
import com.valdato.zvt.apdu.commands.Authorisation;
import com.valdato.zvt.apdu.commands.Cancellation;
import com.valdato.zvt.apdu.commands.Refund;
import com.valdato.zvt.apdu.commands.Registration;
import com.valdato.zvt.apdu.response.AbortResponse;
import com.valdato.zvt.apdu.response.CompletedResponse;
import com.valdato.zvt.apdu.response.StatusResponse;
import com.valdato.zvt.helpers.TransactionData;
import com.valdato.zvt.helpers.communicator.Communicator;
import com.valdato.zvt.helpers.communicator.TCPCommunicator;

import java.util.concurrent.TimeUnit;

public class ZVTClient {

	private Communicator communicator;
	/**
	 * Cleared at the start of each exchange and set only from STATUS replies, so it holds the last
	 * STATUS data of the most recent exchange.
	 */
	private TransactionData transactionData;
	/**
	 * Set on connection failure and by UNKNOWN, COMPLETED and ABORT replies, and never reset, so
	 * it may still hold a message from an earlier call.
	 */
	private String errorMessage;
	private String password;
	private boolean isDebugMode;

	public ZVTClient(String ip, int port, String password, boolean isRegistrationNeeded, boolean isDebugMode) {
		this(new TCPCommunicator(ip, port, isDebugMode), password, isRegistrationNeeded, isDebugMode);
	}
	
	/**
	 * When registration is requested it runs before the constructor returns, so construction
	 * blocks for that exchange plus the two-second pause in register.
	 */
	public ZVTClient(Communicator communicator, String password, boolean isRegistrationNeeded, boolean isDebugMode) {
		this.communicator = communicator;
		this.transactionData = new TransactionData();
		this.password = password;
		this.isDebugMode = isDebugMode;
		
		if (isRegistrationNeeded) {
			register(this.password);
		}
	}

	/**
	 * Returns true when the exchange failed or ended without completion, and false only on a
	 * COMPLETED reply; the public methods invert this into a success flag.
	 */
	private boolean sendAndWait(Apdu apdu) {
		System.out.println("ZVTClient::sendAndWait -> " + apdu.toString());
		return sendAndWait(apdu.toBytes());
	}

	private boolean sendAndWait(byte[] bytes) {
		
		// Check if pos addr is reachable
		try {
			this.communicator.send(bytes);
		} catch (NullPointerException ep) {
			this.errorMessage = "Could not connect with the Payment Terminal. Please check your IP address and/or Port.";
			System.out
					.println("ZVTClient::sendAndWait -> Could not connect with the payment terminal (" + ep.getMessage() + ")");
			return true;
		}

		// Handle response
		return responseHandler();
	}

	/**
	 * Blocks on receiveBytes for each reply. COMPLETED and ABORT are acknowledged before
	 * returning, while UNSUPPORTED and UNKNOWN return at once without an acknowledgement.
	 */
	private boolean responseHandler() {
		// Cleared first so that data from an earlier exchange is not reported when this one brings
		// no STATUS reply.
		this.transactionData = null;

		// Loops until COMPLETED, ABORT, UNSUPPORTED or UNKNOWN. OK and STATUS are acknowledged and the
		// loop keeps reading.
		while (true) {
			byte[] bytes = this.communicator.receiveBytes();
			ResponseApdu response = ResponseApdu.readResponse(bytes);
			
			if (isDebugMode) {
				System.out.println("ZVTClient::responseHandler -> Response type: " + response.getType());
				System.out.println("ZVTClient::responseHandler -> Response APDU as a hex code: " + response.toString());
			}
			
			switch (response.getType()) {
				case OK:
					communicator.send(Apdu.getCompletionAPDU());
					break;
				case STATUS:
					StatusResponse status = (StatusResponse) response;
					System.out.println("ZVTClient::responseHandler -> Error: " + status.getMessage());
					this.transactionData = status.getTransactionData();
					communicator.send(Apdu.getCompletionAPDU());
					break;
				case UNSUPPORTED:
					System.err.println("ZVTClient::responseHandler -> ECR sended command is not supported by the payment terminal");
					return true;
				case UNKNOWN:
					this.errorMessage = "Received an unknown response type from the payment terminal. Please check terminal compatibility or connection.";
					System.err.println("ZVTClient::responseHandler -> Unknown response from the payment terminal");
					System.err.println("ZVTClient::responseHandler ->Breaking the loop");
					return true;
				case COMPLETED:
					CompletedResponse completed = (CompletedResponse) response;
					this.errorMessage = completed.getMessage();
					System.out.println("ZVTClient::responseHandler -> Transaction has been succesfully completed");
					communicator.send(Apdu.getCompletionAPDU());
					return false;
				case ABORT:
					AbortResponse abort = (AbortResponse) response;
					this.errorMessage = abort.getMessage();
					communicator.send(Apdu.getCompletionAPDU());
					System.err.println("ZVTClient::responseHandler -> Transaction has been aborted");
					return true;
			}
		}
	}

	public void register(String password) {
		if (isDebugMode) {
			System.out.println("ZVTClient::register -> registration started...");
		}

		Registration registration = new Registration(password, Registration.RegistrationType.RFU);
		// The result is discarded, so a failed registration shows only through getErrorMessage.
		sendAndWait(registration);

		try {
			// Fixed pause after the exchange; if the sleep is interrupted, the interrupt flag is
			// restored so callers can still detect it.
			TimeUnit.SECONDS.sleep(2);
			if (isDebugMode) System.out.println("ZVTClient::register -> registration finished");
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

	public boolean pay(double amount) {
		if (isDebugMode) System.out.println("ZVTClient::pay -> amount to be paid: " + amount);

		Authorisation authorisation = new Authorisation(amount);
		// Example: a COMPLETED reply makes sendAndWait return false, so isOk is true; an ABORT
		// reply gives false.
		boolean isOk = !sendAndWait(authorisation);

		// Closed whatever the outcome, once the reply loop has returned.
		communicator.close();
		return isOk;
	}
	
	public boolean cancelPay(String receiptNumber) {
		if (isDebugMode) System.out.println("ZVTClient::cancelPay -> receipt number to be canceled: " + receiptNumber);

		Cancellation cl = new Cancellation(receiptNumber, this.password);
		boolean isOk = !sendAndWait(cl);
		
		communicator.close();
		
		return isOk;
	}
	
	public boolean refund(double amount) {
		if (isDebugMode) System.out.println("ZVTClient::refund -> refund amount: " + amount);

		Refund refund = new Refund(this.password, amount);
		boolean isOk = !sendAndWait(refund);
		
		this.communicator.close();
		
		return isOk;
	}
	
	/**
	 * The outcome is not returned and can only be read afterwards through getErrorMessage.
	 */
	public void abort(){
		sendAndWait(new Abort());
		this.communicator.close();
	}
	

	/**
	 * True only if the last exchange received a STATUS reply carrying non-null transaction data.
	 */
	public boolean hasTransactionData() {
		return this.transactionData != null;
	}

	public TransactionData getTransactionData() {
		return this.transactionData;
	}

	public String getErrorMessage() {
		// A message that was never set comes back as an empty string, so callers need no null
		// check.
		return this.errorMessage == null ? "" : this.errorMessage;
	}
}
