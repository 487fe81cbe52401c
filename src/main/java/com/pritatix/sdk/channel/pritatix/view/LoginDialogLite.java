/*
 * Builds the SDK login dialog as a fragment on the host activity and wires its controls. The
 * constructor picks a portrait or landscape layout once, by comparing the display's width and
 * height. showLoginPage inflates that layout and finds each view by resource name. The login
 * button checks the fields, asks for a permission, and then sends a UserBean with an encrypted
 * password to the login call, along with the caller's Handler. The arrow button builds a drop-down
 * of saved accounts on its first press through popupWindow, and shows or hides it after that.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.DESPlus;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.CustomDialog;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.List;

public class LoginDialogLite {
	private Activity mActivity;
	private Handler mHandler;
	private int testCount = 0;
	/**
	 * Current dialog fragment; each showLoginPage replaces it after dismissing the earlier one.
	 */
	private CustomDialog mDialog;
	/**
	 * Drop-down of saved accounts, created lazily by popupWindow and reset to null by every
	 * showLoginPage.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Set true at the end of showLoginPage and false by dismiss and by the portrait left/close
	 * buttons.
	 */
	private boolean isVisible=false;
	/**
	 * Fixed at construction, so rotating the device later does not change which layout
	 * showLoginPage uses.
	 */
	private int mScreenOrientation;
	public LoginDialogLite(Activity activity, Handler handler){
		
		this.mActivity = activity;
		this.mHandler = handler;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// Example: a 1080x1920 display gives x < y, so portrait; 1920x1080 or a square display
		// goes to the landscape branch.
		if(point.x < point.y){
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}else{
			mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}
	
	/**
	 * Returns null when both fields are non-empty, otherwise the message for the first empty
	 * field; username is checked before password, and no format check is done here.
	 */
	private String checkLoginInfo(String username,String password){
		String errorStr = null;
		if(StringUtil.isEmpty(username)){
			errorStr = ResUtil.getString(mActivity, "lt_input_username_msg");
		}else if(StringUtil.isEmpty(password)){
			errorStr = ResUtil.getString(mActivity, "lt_input_password_msg");
		}
		return errorStr;
	}
	
	public void showLoginTip(String tip){
		Toast toast = Toast.makeText(mActivity, tip, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void showLoginPage(){
		// Dismissing first keeps repeated calls from stacking two login dialogs on the activity.
		if(mDialog != null){
			mDialog.dismissAllowingStateLoss();
		}
		View contentView = null;
		Resources resources = mActivity.getResources();
		if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			int layoutId = resources.getIdentifier("login_portrait", "layout", mActivity.getPackageName());
			contentView = View.inflate(mActivity, layoutId, null);			
		}else if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			int layoutId = resources.getIdentifier("login_landscape", "layout", mActivity.getPackageName());
			contentView = View.inflate(mActivity, layoutId, null);
		}

		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state, at the cost of not restoring it later.
		FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
		mDialog = new CustomDialog(0);
		mDialog.setContentView(contentView);
		ft.add(mDialog,"loginDialog");		
		ft.commitAllowingStateLoss();
		
		// IDs are resolved by name at runtime; getIdentifier returns 0 for a missing name, and
		// findViewById then yields null.
		int usernameId = resources.getIdentifier("username", "id", mActivity.getPackageName());
		int passwordId = resources.getIdentifier("password", "id", mActivity.getPackageName());		
		int loginButtonId = resources.getIdentifier("login_submit_text", "id", mActivity.getPackageName());
		int findPwdTextViewId = resources.getIdentifier("find_pwd", "id", mActivity.getPackageName());
		int registersTextViewId = resources.getIdentifier("registers", "id", mActivity.getPackageName());

		int pushId = resources.getIdentifier("push", "id", mActivity.getPackageName());
		
		int leftId=0,closeId=0;
		// Only the portrait layout has the left and close views, so in landscape their IDs stay 0
		// and their listeners below are skipped.
		if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			leftId = resources.getIdentifier("left", "id", mActivity.getPackageName());
			closeId = resources.getIdentifier("ltclose", "id", mActivity.getPackageName());
			
			
		}
		
		final EditText username = contentView.findViewById(usernameId);
		final EditText password = contentView.findViewById(passwordId);
		
		password.setTypeface(Typeface.DEFAULT);//密码框默认不显示内容
		// Masks the typed characters; the typeface line above keeps the field in the default font.
		password.setTransformationMethod(new PasswordTransformationMethod());
		
		TextView loginButton = contentView.findViewById(loginButtonId);
		TextView findPwdTextView = contentView.findViewById(findPwdTextViewId);
		TextView registersTextView = contentView.findViewById(registersTextViewId);
		
		final ImageView push = contentView.findViewById(pushId);
		
		ImageView left=null,close=null;
		if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			left = contentView.findViewById(leftId);
			close = contentView.findViewById(closeId);
		}
		
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Values are read at click time and captured as finals, so the permission
				// callback, which may run later, sends exactly these.
				final String usernameStr = username.getText().toString();
				final String passwordStr = password.getText().toString();
				String errorMsg = checkLoginInfo(usernameStr,passwordStr);
				if(errorMsg != null){
					showLoginTip(errorMsg);
				}else {
					// Login is sent only from onPermissionGranted; onPermissionRequest does
					// nothing here.
					PermissionUtil.requestPermission(mActivity
							,4
							, ResUtil.getString(mActivity, "lt_request_permission_msg")
							,new PermissionUtil.PermissionGrant() {
						@Override
						public void onPermissionGranted(int requestCode) {
							UserBean userBean = new UserBean();
							// Game and channel come from the SDK properties, not from the dialog.
							userBean.setGame(
									PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
							userBean.setChannelNo(
									PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
							userBean.setUsername(usernameStr);
							try{
								DESPlus desPlus = new DESPlus("pritatix");
								// The password is DES-encrypted before it goes into the bean.
								userBean.setUserpwd(desPlus.encrypt(passwordStr));
							}catch(Exception e){
							}
							// The caller's Handler is passed on, so the login result is reported
							// through it rather than through this class.
							PritatixSdkUserLite.doSdkLogin(mActivity, userBean, mHandler, false);
						}

						@Override
						public void onPermissionRequest() {

						}
					});
				}
			}
		});
		findPwdTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PritatixSDK.getInstance().findPwd(null);
			}
		});
		registersTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PritatixSDK.getInstance().register(null);
			}
		});
		if(mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			// Both portrait buttons do the same as dismiss(): clear the flag and close the dialog.
			left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isVisible = false;
					if(mDialog != null){
						mDialog.dismissAllowingStateLoss();
					}
				}
			});
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isVisible = false;
					if(mDialog != null){
						mDialog.dismissAllowingStateLoss();
					}
				}
			});
		}

		// Reset so the first arrow press in a new dialog builds a popup anchored to this dialog's
		// username field, not an older one.
		mPopupWindow = null;
		push.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the first press the popup is only toggled; its list is the one loaded when
				// it was built.
				if (mPopupWindow != null) {
					if (mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						mPopupWindow.setFocusable(false);
					} else {
						mPopupWindow.showAsDropDown(username, -20, 0);
					}
				} else {
					popupWindow(username, password);
				}
			}
		});
		isVisible = true;
	}
	
	/*
	 * 登录界面消失
	 */
	public void dismiss(){
		// The null check lets this run even if showLoginPage was never called.
		isVisible = false;
		if(mDialog != null){
			mDialog.dismissAllowingStateLoss();
		}
	}
	/*
	 * 登录界面是否显示
	 */
	public boolean isVisible(){
		return isVisible;
	}

	public void popupWindow(final EditText username, final EditText password) {
		// The saved-account list is loaded once here; the adapter and the item click handler share
		// this same list.
		final List<String> list = PritatixUserManagerLite.getInstance().getUserHistoryList(mActivity);
		final Resources resources = mActivity.getResources();
		int popupLayoutId = resources.getIdentifier("popupwindow", "layout", mActivity.getPackageName());
		int userItemLayoutId = resources.getIdentifier("user_list", "layout", mActivity.getPackageName());
		int userNameId = resources.getIdentifier("user_name", "id", mActivity.getPackageName());
		int listViewId = resources.getIdentifier("listView1", "id",
				mActivity.getPackageName());
		View popView = LayoutInflater.from(mActivity).inflate(popupLayoutId,
				null);
		ListView lv = popView.findViewById(listViewId);

		// 使用自定义ListView适配器
		DeleteableListAdapter adapter = new DeleteableListAdapter(mActivity,
				userItemLayoutId, userNameId, list);
		// A delete in the adapter also removes that user from the stored history.
		adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
			@Override
			public void delete(String name) {
				PritatixUserManagerLite.getInstance().deleteByUsername(mActivity,
						name);
			}
		});
		adapter.setNeedConfirm(true);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The position indexes the same list passed to the adapter; the stored password is
				// filled in with the name, and the popup closes.
				String name = list.get(position);
				String pwd = PritatixUserManagerLite.getInstance().getPassword(mActivity,name);
				password.setText(pwd);
				username.setText(name);
				mPopupWindow.dismiss();
			}
		});
		// Matches the username field's width; the arrow is pressed after layout, so the width is
		// already measured. The height is fixed at 300 px.
		int width = username.getWidth();
		mPopupWindow = new PopupWindow(popView, width, 300);
		mPopupWindow.setFocusable(true);
		// A background drawable is set so that touches outside the focusable popup dismiss it on
		// older Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mPopupWindow.showAsDropDown(username, -20, 0);
	}
}
