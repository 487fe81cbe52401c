// Stands for ShareSDK: keeps each platform's developer info and hands out the platforms by name
// (SinaWeibo, Wechat, WechatMoments; null for any other name).
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

public final class ShareSDK {
	private static final Map<String, HashMap<String, Object>> sDevInfo = new HashMap<String, HashMap<String, Object>>();

	private ShareSDK() {
	}

	public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
		synchronized (sDevInfo) {
			sDevInfo.put(platform, new HashMap<String, Object>(info));
		}
		StandIns.record("ShareSDK", "setPlatformDevInfo: " + platform + " " + info);
	}

	static Map<String, Object> getPlatformDevInfo(String platform) {
		synchronized (sDevInfo) {
			return sDevInfo.get(platform);
		}
	}

	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}

	public static void reset() {
		synchronized (sDevInfo) {
			sDevInfo.clear();
		}
	}
}
