package com.pritatix.sdk.bean;

/**
 * 登录结果，objToStr 后回调给游戏
 */
public class LoginBackBean extends BaseBean {
	/**
	 * There are no getters, because Gson reads the fields in objToStr, so these field names are
	 * the JSON keys the game receives. Flags such as isGuest and adult are strings, not booleans.
	 */
	private String userId;
	private String userName;
	private String token;
	private String game;
	private String channelNo;
	private String memo;
	private String statusCode;
	private String bind;
	private String timestamp;
	private String isGuest;
	private String adult;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}
}
