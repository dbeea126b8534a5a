/*
 * Two strings with plain accessors; GridViewClubAdapter shows expertName followed by a colon, then
 * content.
 */
package com.example.zaowushaonian_android.brad;

/**
 * 话题评论下的一条专家回复。
 */
public class ChannelsCludTc {
	private String expertName;
	private String content;

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
