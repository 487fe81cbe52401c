/*
 * Plain data holder: every private field is read and written through a matching getter and setter,
 * and no field is checked or derived. The static getReturnMessage uses no instance state and turns
 * a return-code string into display text. toString prints most of the fields for logging. String
 * fields start out null, and the int fields start at 0 whether or not they are set explicitly.
 */
package com.pritatix.sdk.bean;

public class HttpReturnBean {
	private String message;
	private String cookie;
	private String status;
	private String type;
	/**
	 * Set to 0 explicitly, the same as Java's default, so an unset result cannot be told apart
	 * from a result of 0.
	 */
	private int result = 0;
	private String sid;
	private String username;
	private String userpwd;
	private String bind;
	private String payno;
	private String leitingno;
	private String key;
	private String isFast;
	private String bindUsername;
	private String bindPhone;
	private String mweb_url;
	private String warnEndDate;
	/**
	 * Like result and errorCode, a value that was never set reads as 0 rather than null.
	 */
	private int balance;
	private int errorCode;
	private String token;
	private String adult;
	private String realNameAuth;
	private String priority;
	private String timestamp;
	private String registTime;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 翻译returnCode
	 */
	public static String getReturnMessage(String returnCode) {
		// Every switch branch, default included, overwrites this value, so the method never
		// returns the empty string.
		String message = "";
		int code = 0;
		// A null, blank or non-numeric code makes parseInt throw. The exception is only printed
		// and code stays 0, so input like "abc" or " 7" gets the case-0 text rather than the
		// default text.
		try {
			code = Integer.parseInt(returnCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fixed text exists only for 0 to 10, 999, 1000, -100 and -110. Any other parsed value,
		// such as 42, falls to default.
		switch (code) {
		case 0:
			message = "快速注册失败";
			break;
		case 1:
			message = "成功";
			break;
		case 2:
			message = "所属游戏不能为空";
			break;
		case 3:
			message = "手机码不能为空";
			break;
		case 4:
			message = "密码错误";
			break;
		case 5:
			message = "用户名错误";
			break;
		case 6:
			message = "帐号已经存在";
			break;
		case 7:
			message = "您输入有误，请重新尝试";
			break;
		case 8:
			message = "校验失败,请同步手机时间，再重新尝试。";
			break;
		case 9:
			message = "帐号需要激活";
			break;
		case 10:
			message = "该游戏不存在。";
			break;
		case 999:
			message = "该帐号被封停";
			break;
		case 1000:
			message = "您当前网络问题，请切换网络重试。";
			break;
		case -100:
			message = "网络异常，请稍后重试";
			break;
		case -110:
			message = "当前运营商网络问题，请切换网络重试。";
			break;
		default:
			// The raw string is used here rather than the parsed int, so "042" parses to 42 but
			// shows as "(042)".
			message = "出现异常(" + returnCode + ")，请尝试联系客服";
			break;
		}

		return message;
	}

	public String getSid() {
		return this.sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return this.username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return this.userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getCookie() {
		return this.cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getBind() {
		return this.bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getPayno() {
		return this.payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLeitingno() {
		return this.leitingno;
	}

	public void setLeitingno(String leitingno) {
		this.leitingno = leitingno;
	}

	public String getIsFast() {
		return this.isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	public String getBindUsername() {
		return this.bindUsername;
	}

	public void setBindUsername(String bindUsername) {
		this.bindUsername = bindUsername;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getBindPhone() {
		return this.bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getMweb_url() {
		return this.mweb_url;
	}

	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}

	public String getWarnEndDate() {
		return this.warnEndDate;
	}

	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}

	public int getBalance() {
		return this.balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAdult() {
		return adult;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getRealNameAuth() {
		return realNameAuth;
	}

	public void setRealNameAuth(String realNameAuth) {
		this.realNameAuth = realNameAuth;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getRegistTime() {
		return registTime;
	}

	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}

	@Override
	public String toString() {
		// Lists every field except type and warnEndDate, in a different order from the
		// declarations; unset string fields print as "null".
		return "HttpReturnBean [result=" + result + ", sid=" + sid + ", username=" + username + ", message=" + message
				+ ", status=" + status + ", userpwd=" + userpwd + ", cookie=" + cookie + ", bind=" + bind + ", payno="
				+ payno + ", leitingno=" + leitingno + ", key=" + key + ", isFast=" + isFast + ", bindUsername="
				+ bindUsername + ", bindPhone=" + bindPhone + ", mweb_url=" + mweb_url + ", balance=" + balance
				+ ", errorCode=" + errorCode + ", token=" + token + ", adult=" + adult + ", realNameAuth="
				+ realNameAuth + ", priority=" + priority + ", timestamp=" + timestamp + ", registTime=" + registTime
				+ "]";
	}

}
