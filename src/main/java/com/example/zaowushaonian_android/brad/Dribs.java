/*
 * Four strings with plain getters and setters; createTime stays raw text and nothing is validated,
 * so unset fields read back as null.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A bit-by-bit record: rid, title, content and creation time.
 */
public class Dribs {
	private String rid;
	private String title;
	private String content;
	private String createTime;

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
}
