package com.pritatix.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sdk运行时权限：已有权限时直接回调，否则提示后申请，
 * 申请结果交给 onRequestPermissionsResult 后回调
 */
public class PermissionUtil {

	/**
	 * onPermissionRequest runs just before the system prompt. onPermissionGranted runs once every
	 * needed permission is held.
	 */
	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);

		void onPermissionRequest();
	}

	/**
	 * Callbacks waiting for a system result, keyed by request code. A second request with the same
	 * code replaces the first.
	 */
	private static final Map<Integer, PermissionGrant> sPending = new HashMap<Integer, PermissionGrant>();

	/**
	 * Needed permissions not yet granted. Storage write is only asked for below Android 10 (Q).
	 */
	private static List<String> getDeniedPermissions(Activity activity) {
		List<String> needed = new ArrayList<String>();
		needed.add(Manifest.permission.READ_PHONE_STATE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		List<String> denied = new ArrayList<String>();
		for (String permission : needed) {
			if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	public static void requestPermission(final Activity activity, final int requestCode, String message,
			final PermissionGrant grant) {
		final List<String> denied = getDeniedPermissions(activity);
		// Below Android 6 (M), permissions are granted at install, so the callback runs at once.
		if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			grant.onPermissionGranted(requestCode);
			return;
		}
		// The dialog cannot be cancelled by back or an outside tap. Choosing cancel closes it, and
		// neither callback runs.
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before the system request so onRequestPermissionsResult can find
						// the callback.
						sPending.put(requestCode, grant);
						grant.onPermissionRequest();
						activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
					}
				})
				.setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"), null)
				.show();
	}

	/**
	 * 宿主Activity的权限申请结果，全部授予时回调 onPermissionGranted
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Removed so each code is answered once. An unknown code or an empty result, as from an
		// interrupted request, does nothing.
		PermissionGrant grant = sPending.remove(requestCode);
		if (grant == null || grantResults.length == 0) {
			return;
		}
		// Any denial ends without a callback. The entry is already gone, so a retry needs a new
		// requestPermission.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		grant.onPermissionGranted(requestCode);
	}
}
