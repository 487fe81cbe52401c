// Stands for ShareSDK's WechatHandlerActivity: the activity WeChat opens in the app. It reads the
// WeChat request from its intent and hands it on, then finishes: extra EXTRA_COMMAND is COMMAND_GET
// (WeChat asks for a message: onGetMessageFromWXReq) or COMMAND_SHOW (WeChat shows one:
// onShowMessageFromWXReq); with extra EXTRA_EXT_INFO the message carries a WXAppExtendObject of it.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.StandIns;

public class WechatHandlerActivity extends Activity {
	public static final String EXTRA_COMMAND = "_wxapi_command_type";
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";
	public static final int COMMAND_GET = 3;
	public static final int COMMAND_SHOW = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
		finish();
	}

	private void handle(Intent intent) {
		int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
		if (command != COMMAND_GET && command != COMMAND_SHOW) {
			return;
		}
		WXMediaMessage message = new WXMediaMessage();
		if (intent.hasExtra(EXTRA_EXT_INFO)) {
			message.mediaObject = new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO));
		}
		StandIns.record("WechatHandlerActivity", "request: " + command);
		if (command == COMMAND_GET) {
			onGetMessageFromWXReq(message);
		} else {
			onShowMessageFromWXReq(message);
		}
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
