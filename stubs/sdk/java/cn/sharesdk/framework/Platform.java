// Stands for ShareSDK's Platform: one share target. share() completes at once when the platform is
// configured (MobSDK initialised with an app key, and ShareSDK.setPlatformDevInfo given for this
// platform with Enable "true" and its AppId or AppKey) and errs when it is not; either way the share
// is recorded in StandIns.calls as "ShareSDK.share: <platform> <params>".
package cn.sharesdk.framework;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		StandIns.record("ShareSDK", "share: " + getName() + " " + params);
		String problem = configProblem();
		if (listener == null) {
			return;
		}
		if (problem != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + ": " + problem));
		} else {
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("platform", getName());
			result.put("shareType", params.shareType);
			listener.onComplete(this, ACTION_SHARE, result);
		}
	}

	private String configProblem() {
		if (MobSDK.getContext() == null || MobSDK.getAppKey() == null || MobSDK.getAppKey().isEmpty()) {
			return "MobSDK is not initialised with an app key";
		}
		Map<String, Object> info = ShareSDK.getPlatformDevInfo(getName());
		if (info == null || !"true".equals(String.valueOf(info.get("Enable")))) {
			return "platform is not configured";
		}
		Object id = info.containsKey("AppId") ? info.get("AppId") : info.get("AppKey");
		if (id == null || String.valueOf(id).isEmpty()) {
			return "platform has no app id";
		}
		return null;
	}

	public static class ShareParams {
		private int shareType;
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private String imagePath;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public String toString() {
			return "{shareType=" + shareType + ", title=" + title + ", text=" + text + ", url=" + url
					+ ", imageUrl=" + imageUrl + ", imagePath=" + imagePath + "}";
		}
	}
}
