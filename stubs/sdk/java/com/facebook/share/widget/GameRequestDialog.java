// Stands for the Facebook SDK's GameRequestDialog (app requests and invites). show() starts the
// Facebook request screen for a result (request code CallbackManager.REQUEST_GAME_REQUEST); when that
// result comes back through the registered CallbackManager, RESULT_OK completes with a request id and
// the recipients of the "to" extra (a string list), an "error" extra fails and anything else cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

public class GameRequestDialog {
	public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
	private static int sRequestCount = 0;
	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		((CallbackManager.Impl) callbackManager).register(CallbackManager.REQUEST_GAME_REQUEST,
				new CallbackManager.ResultHandler() {
					@Override
					public void onResult(int resultCode, Intent data) {
						StandIns.record("GameRequestDialog", "result: " + resultCode);
						if (CallbackManager.Impl.isSuccess(resultCode, data, callback)) {
							List<String> to = data != null ? data.getStringArrayListExtra("to") : null;
							callback.onSuccess(new Result(nextRequestId(), to != null ? to : new ArrayList<String>()));
						}
					}
				});
	}

	public void show(GameRequestContent content) {
		StandIns.record("GameRequestDialog", "show: " + content);
		Intent intent = new Intent(ACTION_GAME_REQUEST);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("message", content.getMessage());
		intent.putExtra("title", content.getTitle());
		activity.startActivityForResult(intent, CallbackManager.REQUEST_GAME_REQUEST);
	}

	/**
	 * Request ids are a per-process count ("request-1", "request-2", ...), unlike the SDK, whose
	 * ids come from Facebook's servers.
	 */
	private static synchronized String nextRequestId() {
		sRequestCount++;
		return "request-" + sRequestCount;
	}

	public static final class Result {
		private final String requestId;
		private final List<String> recipients;

		public Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}
}
