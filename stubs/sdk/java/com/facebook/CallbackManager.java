// Stands for the Facebook SDK's CallbackManager: hands the activity result of a Facebook login or
// dialog to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
	/** Request codes of the screens the stand-ins start for a result. */
	int REQUEST_LOGIN = 0xface;
	int REQUEST_SHARE = 0xface + 1;
	int REQUEST_GAME_REQUEST = 0xface + 4;

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	/** Receives the result of the screen started with the request code it is registered for. */
	interface ResultHandler {
		void onResult(int resultCode, Intent data);
	}

	final class Impl implements CallbackManager {
		private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

		public synchronized void register(int requestCode, ResultHandler handler) {
			handlers.put(requestCode, handler);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			ResultHandler handler;
			synchronized (this) {
				handler = handlers.get(requestCode);
			}
			if (handler == null) {
				return false;
			}
			handler.onResult(resultCode, data);
			return true;
		}

		/**
		 * The common ending of a Facebook screen: RESULT_OK succeeds, an "error" extra fails, any other
		 * result is a cancel. Answers true when the caller should build and report a success.
		 */
		public static <R> boolean isSuccess(int resultCode, Intent data, FacebookCallback<R> callback) {
			if (data != null && data.getStringExtra("error") != null) {
				callback.onError(new FacebookException(data.getStringExtra("error")));
				return false;
			}
			if (resultCode != android.app.Activity.RESULT_OK) {
				callback.onCancel();
				return false;
			}
			return true;
		}
	}
}
