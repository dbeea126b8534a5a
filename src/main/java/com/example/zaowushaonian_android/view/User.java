/*
 * Holds the logged-in user's profile as plain string fields with getters and setters; RegisterPage
 * fills one in from the server's login reply and gives it to LoginDB to store.
 */
package com.example.zaowushaonian_android.view;

public class User {

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter is called; the setters accept null.
	 */
	String LogeId = "";// 判断登录状态（2.第三方登录）
	String UserID = "";// 用户ID（返回）
	String Pfkey = "";// 登录凭证（返回）
	String LoginTypes = "";// 用户登录类型（返回）
	String Imageurl = "";
	String isvip = "";
	String nickName = "";
	String sex = "";
	String mobile = "";

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIsvip() {
		return isvip;
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getPfkey() {
		return Pfkey;
	}

	public void setPfkey(String pfkey) {
		Pfkey = pfkey;
	}

	public String getLoginTypes() {
		return LoginTypes;
	}

	public void setLoginTypes(String loginTypes) {
		LoginTypes = loginTypes;
	}

	public String getImageurl() {
		return Imageurl;
	}

	public void setImageurl(String imageurl) {
		Imageurl = imageurl;
	}

	public String getLogeId() {
		return LogeId;
	}

	public void setLogeId(String logeId) {
		LogeId = logeId;
	}

}
