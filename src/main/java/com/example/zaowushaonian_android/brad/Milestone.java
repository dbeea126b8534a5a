/*
 * Holds one milestone as its content text and creation time, both plain strings stored and
 * returned unchanged, with no parsing or checks.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A milestone from URL_PROGRESS (MilestoneActivity).
 */
public class Milestone {
	private String content;
	private String createTime;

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
