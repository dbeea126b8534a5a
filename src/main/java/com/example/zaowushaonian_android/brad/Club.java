/*
 * Four strings with plain getters and setters and no checks, so unset fields read back as null.
 */
package com.example.zaowushaonian_android.brad;

/**
 * 创作俱乐部话题列表的一项：话题标题、帮助专家、配图。
 */
public class Club {
	private String rid;
	private String title;
	private String expertName;
	private String imageurl;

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

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
