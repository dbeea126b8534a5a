/*
 * Holds one surprise moment as three plain strings, content, title and creation time, each stored
 * and returned exactly as set, with null allowed and nothing parsed or checked.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A surprise moment from URL_DISCOVER (GiftActivity); its pictures are kept apart as ProductDetilsInfo.
 */
public class Gift {
	private String content;
	private String title;
	private String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
}
