package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

/**
 * Builds the dialog from the app's "custom_alert_dialog" layout, with every view id looked up by
 * name at run time, so the layout and ids must exist in the app package.
 */
public class CustomAlertDialog extends AlertDialog.Builder {
	private AlertDialog mAlertDialog;
	private Activity mActivity;
	private View mView;
	private Button positiveBtn;
	private Button negativeBtn;

	public CustomAlertDialog(Activity context, int theme) {
		super(context, theme);
		this.mActivity = context;
		int mResourceId = context.getResources().getIdentifier("custom_alert_dialog", "layout", context.getPackageName());
		mView = View.inflate(context, mResourceId, null);
	}

	public CustomAlertDialog(Activity context) {
		super(context);
		this.mActivity = context;
		int mResourceId = context.getResources().getIdentifier("custom_alert_dialog", "layout", context.getPackageName());
		mView = View.inflate(context, mResourceId, null);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence text) {
		int mResourceId = mActivity.getResources().getIdentifier("alertdialog_title", "id", mActivity.getPackageName());
		View titleLayout = mView.findViewById(mResourceId);
		titleLayout.setVisibility(View.VISIBLE);
		TextView textView = titleLayout.findViewById(mActivity.getResources().getIdentifier("alertdialog_title_text", "id", mActivity.getPackageName()));
		textView.setText(text);
		int divideId = mActivity.getResources().getIdentifier("alertdialog_divide", "id", mActivity.getPackageName());
		mView.findViewById(divideId).setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence text) {
		int mResourceId = mActivity.getResources().getIdentifier("alertdialog_message", "id", mActivity.getPackageName());
		TextView textView = mView.findViewById(mResourceId);
		textView.setText(text);
		int textWidth = (int) textView.getPaint().measureText(text.toString());
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int suitableWidth = 0;
		if (metrics.widthPixels > metrics.heightPixels) {
			suitableWidth = (int) (metrics.widthPixels * 0.5);
		} else {
			suitableWidth = (int) (metrics.widthPixels * 0.7);
		}
		// For example, a 1080x1920 portrait screen caps at 756 px, and a 400 px message gives a
		// 400 px minimum width.
		int minWidth = textWidth > suitableWidth ? suitableWidth : textWidth;
		mView.setMinimumWidth(minWidth);
		return this;
	}

	@Override
	public AlertDialog.Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
		int mResourceId = mActivity.getResources().getIdentifier("btn_negative", "id", mActivity.getPackageName());
		negativeBtn = mView.findViewById(mResourceId);
		negativeBtn.setText(text);
		// The listener runs first and the dialog is always dismissed afterwards, even when the
		// listener is null.
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(mAlertDialog, DialogInterface.BUTTON_NEGATIVE);
				}
				// mAlertDialog is only assigned in create(), so a click must come after create()
				// has run.
				mAlertDialog.dismiss();
			}
		});
		return this;
	}

	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
		int mResourceId = mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName());
		positiveBtn = mView.findViewById(mResourceId);
		positiveBtn.setText(text);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
				}
				mAlertDialog.dismiss();
			}
		});
		return this;
	}

	@Override
	public AlertDialog create() {
		mAlertDialog = super.create();
		// With no negative button, the positive button is centered alone. With neither set, it
		// shows the confirm text and only dismisses.
		if (negativeBtn == null) {
			int mResourceId = mActivity.getResources().getIdentifier("btn_negative", "id", mActivity.getPackageName());
			negativeBtn = mView.findViewById(mResourceId);
			negativeBtn.setVisibility(View.GONE);
			
			if(positiveBtn == null) {
				mResourceId = mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName());
				positiveBtn = mView.findViewById(mResourceId);
				positiveBtn.setText(ResUtil.getString(mActivity, "lt_confirm_text"));
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAlertDialog.dismiss();
					}
				});
			}
			positiveBtn.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else if(positiveBtn == null)
		{
			int mResourceId = mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName());
			positiveBtn = mView.findViewById(mResourceId);
			positiveBtn.setVisibility(View.GONE);
			negativeBtn.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else
		{
			// The spacer is shown only when both buttons are visible.
			int mResourceId = mActivity.getResources().getIdentifier("btn_padding", "id", mActivity.getPackageName());
			mView.findViewById(mResourceId).setVisibility(View.VISIBLE);
		}
		// Zero spacing lets the custom layout fill the dialog.
		mAlertDialog.setView(mView, 0, 0, 0, 0);
		return mAlertDialog;
	}
}
