/*
 * Holds one life note as id, title, creation time and content, all strings stored exactly as set
 * and returned unchanged.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A life note from URL_LIFENOTESLB (LifeRemarksActivity).
 */
public class Remarks {
	private String rid;
	private String title;
	private String createTime;
	/**
	 * content is stored whole; nothing here trims or shortens it.
	 */
	private String content;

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
