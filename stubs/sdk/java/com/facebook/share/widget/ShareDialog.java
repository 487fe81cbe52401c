// Stands for the Facebook SDK's ShareDialog. show() starts the Facebook share screen for a result
// (request code CallbackManager.REQUEST_SHARE); when that result comes back through the registered
// CallbackManager, RESULT_OK completes with a post id (the "postId" extra, else a new one), an
// "error" extra fails and anything else cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import standin.StandIns;

public class ShareDialog {
	public static final String ACTION_SHARE = "com.facebook.SHARE";
	private static int sPostCount = 0;
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		((CallbackManager.Impl) callbackManager).register(CallbackManager.REQUEST_SHARE,
				new CallbackManager.ResultHandler() {
					@Override
					public void onResult(int resultCode, Intent data) {
						StandIns.record("ShareDialog", "result: " + resultCode);
						if (CallbackManager.Impl.isSuccess(resultCode, data, callback)) {
							String postId = data != null ? data.getStringExtra("postId") : null;
							callback.onSuccess(new Sharer.Result(postId != null ? postId : nextPostId()));
						}
					}
				});
	}

	public void show(ShareLinkContent content) {
		StandIns.record("ShareDialog", "show: " + content);
		Intent intent = new Intent(ACTION_SHARE);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("link", String.valueOf(content.getContentUrl()));
		intent.putExtra("title", content.getContentTitle());
		activity.startActivityForResult(intent, CallbackManager.REQUEST_SHARE);
	}

	/**
	 * Used only without a "postId" extra: gives "<StandIns.facebookUserId>_<count>", where the
	 * SDK's ids come from Facebook.
	 */
	private static synchronized String nextPostId() {
		sPostCount++;
		return StandIns.facebookUserId + "_" + sPostCount;
	}
}
