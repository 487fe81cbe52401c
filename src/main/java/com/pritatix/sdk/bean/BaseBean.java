package com.pritatix.sdk.bean;

import com.google.gson.Gson;

/**
 * 服务器应答与回调数据的基类：状态、消息、类型
 */
public class BaseBean {
	private String status;
	private String message;
	private String type;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 转为 JSON 字符串（空字段不输出）
	 */
	public String objToStr() {
		// Gson omits null fields by default and writes the fields of the runtime subclass too.
		return new Gson().toJson(this);
	}
}
