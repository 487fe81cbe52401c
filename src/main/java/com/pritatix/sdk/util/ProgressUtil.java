package com.pritatix.sdk.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度提示框：show/showTip 可取消，showPayTip 为支付等待提示
 */
public class ProgressUtil {
	/**
	 * At most one of each dialog at a time. Showing a new one first closes the previous one.
	 */
	private static ProgressDialog sProgress;
	private static ProgressDialog sPayTip;

	public static void show(Context context, String title, String message,
			DialogInterface.OnCancelListener cancelListener) {
		dismiss();
		// Indeterminate and cancelable. cancelListener may be null.
		sProgress = ProgressDialog.show(context, title, message, true, true, cancelListener);
	}

	public static void showTip(Context context, String message) {
		show(context, null, message, null);
	}

	public static void dismiss() {
		close(sProgress);
		sProgress = null;
	}

	public static void showPayTip(Context context, String message) {
		dismissPayTip();
		// Not cancelable, so it stays until dismissPayTip is called.
		sPayTip = ProgressDialog.show(context, null, message, true, false);
	}

	public static void dismissPayTip() {
		close(sPayTip);
		sPayTip = null;
	}

	private static void close(Dialog dialog) {
		// Dismissing can throw when the dialog's window is already gone. That is ignored.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ignore) {
		}
	}
}
