package com.pritatix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

	/**
	 * Collects request codes across the whole test, so the second grant lands at index 1.
	 */
	private final List<Integer> granted = new ArrayList<Integer>();

	private final PermissionUtil.PermissionGrant grant = new PermissionUtil.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			granted.add(requestCode);
		}

		@Override
		public void onPermissionRequest() {
		}
	};

	/**
	 * The rationale dialog comes first. Only its positive button leads to the system request for
	 * READ_PHONE_STATE. The result is then fed back under the same code 260.
	 */
	private void askAndAnswer(Activity act, int result) {
		PermissionUtil.requestPermission(act, 260, "need phone", grant);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
		PermissionUtil.onRequestPermissionsResult(260, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { result });
	}

	@Test
	public void asksFirstAndGrantsOnlyWhenTheResultAllows() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		askAndAnswer(act, PackageManager.PERMISSION_DENIED);
		// A denied result must not call onPermissionGranted.
		assertTrue(granted.isEmpty());
		askAndAnswer(act, PackageManager.PERMISSION_GRANTED);
		assertEquals(Integer.valueOf(260), granted.get(0));

		// Once the permission is already held, requestPermission grants at once with its code,
		// with no dialog or result step.
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PermissionUtil.requestPermission(act, 4, "need phone", grant);
		assertEquals(Integer.valueOf(4), granted.get(1));
	}
}
