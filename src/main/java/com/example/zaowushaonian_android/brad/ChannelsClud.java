/*
 * Holds one comment as six strings with plain getters and setters and no validation, so unset
 * fields stay null. ChannelsVideo extends it without adding fields, so anything written against
 * ChannelsClud also accepts a ChannelsVideo.
 */
package com.example.zaowushaonian_android.brad;

/**
 * 话题下的一条评论：评论人、头像、时间、内容。
 */
public class ChannelsClud {
	private String rid;
	private String userID;
	private String nickName;
	private String userImageurl;
	private String createTime;
	private String content;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserImageurl() {
		return userImageurl;
	}

	public void setUserImageurl(String userImageurl) {
		this.userImageurl = userImageurl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
