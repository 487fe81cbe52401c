package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 平台下发的 SDK 配置（服务器地址与各项参数），字段名即配置项名
 */
public class SdkConfig {
	/**
	 * Every value is a string, flags included; Gson fills them by field name and leaves missing
	 * items null.
	 */
	private String payUrl;
	private String loginUrl;
	private String accountUrl;
	private String logUrl;
	private String kernelUrl;
	private String messageUrl;
	private String bbsUrl;
	private String helpUrl;
	private String needActivate;
	private String exitGame;
	private String talkingDataAppKey;
	private String talkingDataChannelId;
	private String alipayPartner;
	private String alipaySeller;
	private String publicKey;
	private String privateKey;
	private String productName;
	private String kochavaAppId;

	public String getPayUrl() {
		return payUrl;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getAccountUrl() {
		return accountUrl;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public String getNeedActivate() {
		return needActivate;
	}

	public String getExitGame() {
		return exitGame;
	}

	public String getProductName() {
		return productName;
	}

	public String getKochavaAppId() {
		return kochavaAppId;
	}

	/**
	 * SdkConfig{"payUrl":"...",...}：去掉前缀后即为 JSON，空项不输出
	 */
	@Override
	public String toString() {
		// Fields without getters are still written here, because Gson reads fields directly.
		return "SdkConfig" + new Gson().toJson(this);
	}
}
