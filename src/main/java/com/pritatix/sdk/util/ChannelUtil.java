package com.pritatix.sdk.util;

public class ChannelUtil {

	/**
	 * 渠道类型对应的渠道名（与各渠道 mChannelType 一致）
	 */
	public static String getChannelName(int channelType) {
		switch (channelType) {
		case 1:
			return "Googleplay";
		case 2:
			return "Facebook";
		default:
			// Unknown types, 0 included, give null.
			return null;
		}
	}
}
