package com.pritatix.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * 文本列表，每行右侧有删除按钮；setNeedConfirm(true) 时删除前先确认。
 * 删除的项从列表中移除并通知 OnDeleteListener。
 */
public class DeleteableListAdapter extends BaseAdapter {

	/**
	 * Called with the removed text after it has left the list.
	 */
	public interface OnDeleteListener {
		public void delete(String name);
	}

	private Context mContext;
	private int mLayoutId;
	private int mTextViewId;
	/**
	 * The caller's list, edited in place when an item is deleted.
	 */
	private List<String> mList;
	private OnDeleteListener mDeleteListener;
	private boolean mNeedConfirm = false;

	public DeleteableListAdapter(Context context, int layoutId, int textViewId, List<String> list) {
		this.mContext = context;
		this.mLayoutId = layoutId;
		this.mTextViewId = textViewId;
		this.mList = list;
	}

	public void setDeleteListener(OnDeleteListener listener) {
		this.mDeleteListener = listener;
	}

	public void setNeedConfirm(boolean needConfirm) {
		this.mNeedConfirm = needConfirm;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A reused row already holds the inflated item and the delete button. Only a new row is
		// built here.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			View item = LayoutInflater.from(mContext).inflate(mLayoutId, row, false);
			// Zero width with weight 1 lets the item fill whatever space the delete button leaves.
			row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView delete = new TextView(mContext);
			delete.setText("\u2715");
			delete.setTextColor(Color.RED);
			delete.setPadding(24, 12, 24, 12);
			delete.setContentDescription(ResUtil.getString(mContext, "lt_delete_text"));
			row.addView(delete);
		}
		final String name = mList.get(position);
		((TextView) row.findViewById(mTextViewId)).setText(name);
		// Child 1 is the delete button. Its listener is reset on every bind because a reused row
		// may now show another item.
		row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNeedConfirm) {
					new AlertDialog.Builder(mContext)
							.setMessage(ResUtil.getString(mContext, "lt_delete_msg"))
							.setPositiveButton(ResUtil.getString(mContext, "lt_delete_text"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											delete(name);
										}
									})
							.setNegativeButton(ResUtil.getString(mContext, "lt_cancel_text"), null)
							.show();
				} else {
					delete(name);
				}
			}
		});
		return row;
	}

	private void delete(String name) {
		// Removes the first entry equal to name. With duplicate texts, that may not be the tapped
		// row.
		mList.remove(name);
		notifyDataSetChanged();
		// The listener runs after the list and the view have changed.
		if (mDeleteListener != null) {
			mDeleteListener.delete(name);
		}
	}
}
