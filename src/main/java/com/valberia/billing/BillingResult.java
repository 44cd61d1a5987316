package com.valberia.billing;

/**
 * The outcome of a billing call: the store's response code (0 is success) and a message for the
 * player.
 */
public class BillingResult {
	private final int response;
	private final String message;

	BillingResult(int response, String message) {
		this.response = response;
		this.message = response == 0 ? message : message + " (response " + response + ")";
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
