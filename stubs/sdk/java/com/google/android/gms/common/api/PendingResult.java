// Stands for Google Play services' PendingResult. The stand-ins finish their work at once, so the
// result is already there and a callback set on it runs at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
