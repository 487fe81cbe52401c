package com.pritatix.sdk.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示给定内容视图的无标题对话框，theme 为 0 时用默认主题
 */
public class CustomDialog extends DialogFragment {
	private View mContentView;

	public CustomDialog(int theme) {
		// Must be set before the dialog is created for the no-title style to take effect.
		setStyle(STYLE_NO_TITLE, theme);
	}

	public void setContentView(View contentView) {
		mContentView = contentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept across recreation may still sit in its old parent. It is detached first,
		// since a view can have only one parent.
		if (mContentView != null && mContentView.getParent() instanceof ViewGroup) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		return mContentView;
	}
}
