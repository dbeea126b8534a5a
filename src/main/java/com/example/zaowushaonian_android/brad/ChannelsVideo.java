package com.example.zaowushaonian_android.brad;

/**
 * A comment on a video from URL_FEED.
 */
public class ChannelsVideo {
	private String content;
	private String createTime;
	private String nickName;
	private String rid;
	private String userImageurl;
	private String userID;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUserImageurl() {
		return userImageurl;
	}

	public void setUserImageurl(String userImageurl) {
		this.userImageurl = userImageurl;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
