// Part of the billing store stand-in (see IabHelper): the outcome of a store call.
package com.android.util;

public class IabResult {
	static final int OK = 0;
	static final int USER_CANCELED = 1;
	static final int ITEM_ALREADY_OWNED = 7;
	static final int ITEM_NOT_OWNED = 8;

	private final int response;
	private final String message;

	/**
	 * Keeps the message unchanged, where the real IabResult appends the response code's
	 * description.
	 */
	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public int getResponse() {
		return response;
	}

	@Override
	public String toString() {
		return message + " (response " + response + ")";
	}
}
