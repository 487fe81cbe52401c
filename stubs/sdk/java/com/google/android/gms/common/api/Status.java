// Stands for Google Play services' Status: a status code, 0 meaning success.
package com.google.android.gms.common.api;

public final class Status implements Result {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_CANCELLED = 12501;
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Only 0 succeeds here; Play services also counts negative codes such as SUCCESS_CACHE as
	 * success.
	 */
	public boolean isSuccess() {
		return statusCode == SUCCESS;
	}

	@Override
	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
