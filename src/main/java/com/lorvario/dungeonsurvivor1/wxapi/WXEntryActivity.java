package com.lorvario.dungeonsurvivor1.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage mediaMessage) {
		// Only app-extend messages are handled, and their extInfo is shown as a toast.
		if (mediaMessage != null && mediaMessage.mediaObject != null
				&& (mediaMessage.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject extendObject = (WXAppExtendObject) mediaMessage.mediaObject;
			Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// Brings this app's own launch activity to the front.
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
				getPackageName());

		startActivity(iLaunchMyself);
	}
}
