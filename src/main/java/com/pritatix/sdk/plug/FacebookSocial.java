package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.util.BaseConstantUtil;

import org.json.JSONObject;

/**
 * Facebook社交插件：链接分享、游戏请求（邀请）
 */
public class FacebookSocial extends SocialPlug implements PlugManager.IActivityActionListener {
	private Activity mActivity;
	private CallbackManager mCallbackManager;

	/**
	 * Must run before share or request, because both use mActivity and mCallbackManager.
	 */
	@Override
	public void init(Activity activity) {
		mActivity = activity;
		mCallbackManager = CallbackManager.Factory.create();
		// Registering routes activity results to onActivityResult below, which delivers the dialog
		// callbacks.
		PlugManager.getInstance().registerActivityActionListener(this);
	}

	/**
	 * info: {"type":"link","linkUrl","photoUri","description","title"}
	 */
	@Override
	public void share(String info, Callable<String> callback) {
		try {
			// Malformed info, or a failure while building or showing the dialog, is reported as a
			// fail result instead of being thrown.
			JSONObject json = new JSONObject(info);
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(json.optString("linkUrl")))
					.setImageUrl(Uri.parse(json.optString("photoUri")))
					.setContentTitle(json.optString("title"))
					.setContentDescription(json.optString("description"))
					.build();
			ShareDialog dialog = new ShareDialog(mActivity);
			// The callback fires later, through onActivityResult, after the dialog closes.
			dialog.registerCallback(mCallbackManager, new ResultCallback<Sharer.Result>(callback));
			dialog.show(content);
		} catch (Exception e) {
			callback.call(result(BaseConstantUtil.STATUS_FAIL, e.getMessage()));
		}
	}

	@Override
	public void request(String info, Callable<String> callback) {
		GameRequestDialog dialog = new GameRequestDialog(mActivity);
		dialog.registerCallback(mCallbackManager, new ResultCallback<GameRequestDialog.Result>(callback));
		// info serves as both the title and the message of the request.
		dialog.show(new GameRequestContent.Builder().setTitle(info).setMessage(info).build());
	}

	@Override
	public void invite(String info, Callable<String> callback) {
		// An invite shows the same game request dialog.
		request(info, callback);
	}

	@Override
	public boolean onNewIntent(Intent intent) {
		// Returns false: this plugin never consumes new intents.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded; the callback manager acts only on the request codes of its
		// own dialogs.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds {"status":...,"message":...}. A null message leaves the message key out, because
	 * JSONObject.put with a null value removes the key.
	 */
	private static String result(String status, String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			json.put("message", message);
		} catch (Exception e) {
		}
		return json.toString();
	}

	private static class ResultCallback<T> implements FacebookCallback<T> {
		private final Callable<String> callback;

		ResultCallback(Callable<String> callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(T t) {
			// Every success result type maps to the same JSON, and the Facebook result object is
			// dropped.
			callback.call(result(BaseConstantUtil.STATUS_SUCCESS, "success"));
		}

		@Override
		public void onCancel() {
			callback.call(result(BaseConstantUtil.STATUS_FAIL, "cancel"));
		}

		@Override
		public void onError(FacebookException error) {
			callback.call(result(BaseConstantUtil.STATUS_FAIL, error.getMessage()));
		}
	}
}
