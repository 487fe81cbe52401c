// Stands for Google Play services' GoogleApiClient. connect() connects at once (there is no Play
// services process to reach) and tells the registered ConnectionCallbacks; a callback registered while
// connected is told at once, as the real client does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIns;

public class GoogleApiClient {
	private final Context context;
	private final Map<Api<?>, Object> apis;
	private final List<Scope> scopes;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private boolean connected = false;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		apis = builder.apis;
		scopes = builder.scopes;
		callbacks.addAll(builder.callbacks);
	}

	public Context getContext() {
		return context;
	}

	/** The options the client was built with for the given API, or null. */
	public Object getOptions(Api<?> api) {
		return apis.get(api);
	}

	public boolean hasApi(Api<?> api) {
		return apis.containsKey(api);
	}

	public void connect() {
		List<ConnectionCallbacks> toTell;
		synchronized (this) {
			if (connected) {
				return;
			}
			connected = true;
			toTell = new ArrayList<ConnectionCallbacks>(callbacks);
		}
		StandIns.record("GoogleApiClient", "connect: " + apis.size() + " apis, " + scopes.size() + " scopes");
		// onConnected runs on the caller's thread before connect() returns; the real client
		// connects asynchronously and calls it later, on the main thread.
		for (ConnectionCallbacks callback : toTell) {
			callback.onConnected(null);
		}
	}

	public synchronized void disconnect() {
		if (connected) {
			StandIns.record("GoogleApiClient", "disconnect");
		}
		connected = false;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callback) {
		boolean tell;
		synchronized (this) {
			callbacks.add(callback);
			tell = connected;
		}
		if (tell) {
			callback.onConnected(null);
		}
	}

	public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.remove(callback);
	}

	/** Throws as the real client does when an API is used before the client is connected. */
	public void checkConnected() {
		if (!isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public static final class Builder {
		private final Context context;
		private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();
		private final List<Scope> scopes = new ArrayList<Scope>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api<?> api) {
			apis.put(api, null);
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			apis.put(api, options);
			return this;
		}

		public Builder addScope(Scope scope) {
			scopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
