package com.example.zaowushaonian_android.brad;

/**
 * 作品评论下的一条回复；mrid 是所属评论的 rid。
 */
public class Workst {
	private String rid;
	private String mrid;
	private String userID;
	private String fromUserName;
	private String toUserName;
	private String content;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getMrid() {
		return mrid;
	}

	public void setMrid(String mrid) {
		this.mrid = mrid;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
