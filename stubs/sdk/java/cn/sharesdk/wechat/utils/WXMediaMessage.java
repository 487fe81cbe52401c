// Stands for the WeChat SDK's WXMediaMessage (as ShareSDK hands it on): a message and its media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public IMediaObject mediaObject;

	/** The media a message carries. */
	public interface IMediaObject {
	}
}
