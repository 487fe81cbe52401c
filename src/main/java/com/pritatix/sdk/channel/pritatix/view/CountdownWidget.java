package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;

/**
 * 倒计时控件：显示剩余秒数（如 "59s"），到 0 时清空并回调。再次开始会取消上一次倒计时。
 */
public class CountdownWidget extends TextView {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mTick;

	public CountdownWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A value of 0 or less clears the text and calls back immediately, within this call.
	 */
	public void startCountdown(final Activity activity, final long seconds, final Callable callback) {
		if (mTick != null) {
			mHandler.removeCallbacks(mTick);
		}
		mTick = new Runnable() {
			private long left = seconds;

			@Override
			public void run() {
				// A finishing activity stops the chain without calling back, and mTick stays set.
				if (activity.isFinishing()) {
					return;
				}
				if (left <= 0) {
					setText("");
					mTick = null;
					if (callback != null) {
						callback.call(null);
					}
					return;
				}
				setText(left + "s");
				left--;
				// E.g. 3 seconds shows 3s, 2s and 1s one second apart, then clears and calls back
				// one second after 1s.
				mHandler.postDelayed(this, 1000);
			}
		};
		// The first tick runs on the caller's thread and sets text, so call from the UI thread.
		mTick.run();
	}
}
