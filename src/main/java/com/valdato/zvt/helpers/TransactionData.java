/*
 * Holds the amount in currency units and the receipt number as a digit string, filled while a
 * status answer is parsed.
 */
package com.valdato.zvt.helpers;

public class TransactionData {

	private double amount;
	private String receiptNumber;

	public double getAmount() {
		return this.amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getReceiptNumber() {
		return this.receiptNumber;
	}

	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}
}
