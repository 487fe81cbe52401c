package com.pritatix.sdk.bean;

import com.pritatix.sdk.util.ObjectUtil;

/**
 * 用户信息；toString 为向服务器 POST 的表单串，objToStr 为 JSON
 */
public class UserBean extends BaseBean {
	/**
	 * Field names double as form keys in toString and JSON keys in objToStr, so renaming a field
	 * changes what the server and the pages receive.
	 */
	private String username;
	private String userpwd;
	private String pwd;
	private String sid;
	private String userId;
	private String token;
	private String cookie;
	private String key;
	private String game;
	private String channelNo;
	private String channelType;
	private String cid;
	private String bind;
	private String isFast;
	private String needActivate;
	private String adult;
	private String serial;
	private String imei;
	private String media;
	private String os;
	private String phoneModel;
	private String lang;
	private String warnEndDate;
	private String warnCount;
	/**
	 * Excluded by name in toString; renaming this field without changing that argument would put
	 * it into the form body.
	 */
	private String url;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}

	public String getNeedActivate() {
		return needActivate;
	}

	public void setNeedActivate(String needActivate) {
		this.needActivate = needActivate;
	}

	/**
	 * Fields that have only a setter, like this one, still reach the server through toString and
	 * objToStr.
	 */
	public void setAdult(String adult) {
		this.adult = adult;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getWarnEndDate() {
		return warnEndDate;
	}

	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}

	public String getWarnCount() {
		return warnCount;
	}

	public void setWarnCount(String warnCount) {
		this.warnCount = warnCount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 表单串 key=value&key=value（值经 URL 编码），空字段与请求地址 url 不输出
	 */
	@Override
	public String toString() {
		// The second argument lists the field names to leave out.
		return ObjectUtil.obj2HttpParams(this, "url");
	}
}
