package com.pritatix.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

/**
 * List adapter that keeps one selected row, showing it with selected state, a checked radio and
 * black text.
 */
public class SelectListAdapter extends BaseAdapter {
	private String[] mNameList;
	private int[] mIconIdList;
	private Activity mActivity;
	private int mResource;
	private int mLength = 0;
	private View mSelectView;
	private int mSelectIconId;
	private int mSelectNameId;
	private int mSelectRadioId;
	private RadioButton mSelectRadio;
	private TextView mSelectText;
	private int mSelectPosition;
	private Callable<Integer> mSelectChangeListener;
	
	public SelectListAdapter(Activity activity, int resourceId, String[] nameList, int[] iconIdList) {
		mActivity = activity;
		mResource = resourceId;
		mNameList = nameList;
		mIconIdList = iconIdList;
		// Names take priority for the count, and with both arrays null the list is empty. An icon
		// array must be at least as long as the name array.
		if (mNameList != null) {
			mLength = mNameList.length;
		} else if (mIconIdList != null) {
			mLength = mIconIdList.length;
		}
		mSelectIconId = ResUtil.getResId(activity, "id", "item_icon");
		mSelectNameId = ResUtil.getResId(activity, "id", "item_name");
		mSelectRadioId =ResUtil.getResId(activity, "id", "radio_btn");
		mSelectPosition = 0;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return mLength;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// each row gets its own view: a reused one would keep another row's selected state
		final View row = mActivity.getLayoutInflater().inflate(mResource, null);
		ImageView iconView = row.findViewById(mSelectIconId);
		if (iconView != null && mIconIdList != null) {
			iconView.setImageResource(mIconIdList[position]);
		}
		final TextView textView = row.findViewById(mSelectNameId);
		if (textView != null && mNameList != null) {
			textView.setText(mNameList[position]);
		}
		final RadioButton radioButton = row.findViewById(mSelectRadioId);
		if (radioButton != null) {
			// The radio only shows state, so a click goes to the row's listener instead.
			radioButton.setClickable(false);
		}
		// Marks the first row as selected, but only on the first layout pass when the parent has
		// no children yet.
		if (mSelectView == null && position == 0 && parent.getChildCount() == position) {
			mSelectView = row;
			row.postDelayed(new Runnable() {
				public void run() {
					mSelectView.setSelected(true);
				}
			}, 200);
			if (radioButton != null) {
				radioButton.setChecked(true);
				mSelectRadio = radioButton;
			}
			if (textView != null) {
				textView.setTextColor(Color.BLACK);
				mSelectText = textView;
			}
		}

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position != mSelectPosition) {
					mSelectView.setSelected(false);
					mSelectView = v;
					v.setSelected(true);

					if (mSelectRadio != null && radioButton != null) {
						mSelectRadio.setChecked(false);
						radioButton.setChecked(true);
						mSelectRadio = radioButton;
					}
					if (mSelectText != null && textView != null) {
						// Reads the clicked row's unselected color before it turns black, and
						// gives it back to the previously selected text.
						int color = textView.getTextColors().getDefaultColor();
						mSelectText.setTextColor(color);
						textView.setTextColor(Color.BLACK);
						mSelectText = textView;
					}
					mSelectPosition = position;
					if (mSelectChangeListener != null) {
						mSelectChangeListener.call(position);
					}
				}
			}
		});
		return row;
	}
	
	public void setOnSelectChangeListener(Callable<Integer> listener) {
		this.mSelectChangeListener = listener;
	}

}
