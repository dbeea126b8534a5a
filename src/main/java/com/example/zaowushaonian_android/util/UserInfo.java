/*
 * Holds a user's icon, name and note as strings set through accessors; the icon has a setter only.
 */
package com.example.zaowushaonian_android.util;

/**
 * 第三方平台返回的用户基本信息（头像、用户名、userid）。
 */
public class UserInfo {
	private String userIcon;
	private String userName;
	private String userNote;

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
}
