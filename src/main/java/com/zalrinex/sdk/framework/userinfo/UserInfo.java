/*
 * Mutable holder for one stored account: visitor and user names, password, platform, and auth and
 * adult flags. UserInfoStore fills it from JSON and writes it back.
 */
package com.zalrinex.sdk.framework.userinfo;

public class UserInfo {

	String visitorName;

	String userName;

	String password;

	String platform;

	/**
	 * The flags default to false and the strings to null until they are set.
	 */
	boolean auth;

	boolean adult;

	public UserInfo() {

	}

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
	}

	public boolean isAdult() {
		return adult;
	}

	public void setAdult(boolean adult) {
		this.adult = adult;
	}

	@Override
	public String toString() {
		// The password value is concatenated directly after the user name, with no label.
		return "UserInfoBean [vname=" + visitorName + ", " + "uname=" + userName + "" + password + ", " + "platform=" + platform + ", " + "isAuth=" + auth + ", " + "isAdult=" + adult + "]";
	}
}
