package com.pritatix.sdk.bean;

/**
 * 支付结果，objToStr 后回调给游戏
 */
public class PayBackBean extends BaseBean {
	/**
	 * Set-only; Gson reads the fields, so the names are the game's JSON keys.
	 */
	private String pritatixNo;
	private String money;
	private String resultMsg;

	public void setPritatixNo(String pritatixNo) {
		this.pritatixNo = pritatixNo;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
