/*
 * Shows one Fragment inside a layout, with both named in the Intent extras, below a title view and
 * a back image. onCreate inflates the layout, widens the fragment container on wide landscape
 * screens, wires the back image, sets the content view and then adds the fragment as the first
 * back-stack entry. The back image and the back key finish the activity once the stack holds one
 * entry or fewer. setTitle writes to the layout's title view.
 */
package com.pritatix.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

public class SdkFragmentActivity extends Activity {
	/**
	 * Looked up after setContentView; if the layout has no "fragment_title" view it stays null and
	 * setTitle does nothing.
	 */
	private TextView mTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	Bundle bundle = this.getIntent().getExtras();
    	String layout = bundle.getString("layout");
		int contentViewId = ResUtil.getResId(this, "layout", layout);
		View contentView = View.inflate(this, contentViewId, null);
		FragmentManager fragmentManager = this.getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
    	int fragmentPlaceholderId = ResUtil.getResId(this, "id", "fragment_placeholder");

		Display display = this.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Example: a 1920x1080 display gives 0.7*1920 = 1344, which is above the 720 floor, so the
		// container becomes 1344 px wide. At 1000x600 the product is 700, below 720, so the width
		// is 720.
		if (point.x > point.y && point.x > 720) {
			int newWidth = 720;
			int width = (int) (point.x * 0.7);
			if (newWidth < width) {
				newWidth = width;
			}
			FrameLayout fragmentContainer = contentView.findViewById(fragmentPlaceholderId);
			ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
			params.width = newWidth;
			fragmentContainer.setLayoutParams(params);
		}

		ImageView backImageView = contentView.findViewById(ResUtil.getResId(this, "id", "back_image"));
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = SdkFragmentActivity.this.getFragmentManager();
				fragmentManager.popBackStack();
				// popBackStack is asynchronous, so this count still includes the entry being
				// popped; at one or fewer, the activity finishes.
				if (fragmentManager.getBackStackEntryCount() <= 1) {
					SdkFragmentActivity.this.finish();
				}
			}

		});

		this.setContentView(contentView);
		mTitleView = this.findViewById(ResUtil.getResId(this, "id", "fragment_title"));
		String fragmentName = bundle.getString("fragmentName");
		// If the name is empty, or the class cannot be loaded or built through a public
		// no-argument constructor, no fragment is added.
		if (!TextUtils.isEmpty(fragmentName)) {
			Fragment fragment = null;
			try {
				Class fragmentClass = Class.forName(fragmentName);
				fragment = (Fragment) fragmentClass.newInstance();
			} catch (Exception e) {
			}

			if (fragment != null) {
				transaction.add(fragmentPlaceholderId, fragment);
				// The first fragment becomes back-stack entry one, the count that both back
				// handlers compare against.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fragmentManager = this.getFragmentManager();
			// At the first fragment the activity finishes; super still receives the key either
			// way.
			if (fragmentManager.getBackStackEntryCount() <= 1) {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
