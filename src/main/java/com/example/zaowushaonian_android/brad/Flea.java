/*
 * Five strings with plain getters and setters; replys holds the count as text, so callers must
 * parse it before doing arithmetic, and unset fields stay null.
 */
package com.example.zaowushaonian_android.brad;

/**
 * 跳蚤市场列表的一项：标题、发布者、封面图、评论数。
 */
public class Flea {
	private String rid;
	private String title;
	private String nickName;
	private String imageurl;
	private String replys;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getReplys() {
		return replys;
	}

	public void setReplys(String replys) {
		this.replys = replys;
	}
}
