/*
 * Holds one entry as five strings with plain getters and setters. endTime is raw text and imageurl
 * is stored as received, with no parsing or checks, so unset fields stay null.
 */
package com.example.zaowushaonian_android.brad;

/**
 * An activity of an organisation from URL_CLASSIFY (courseList).
 */
public class Classifyjg {
	private String rid;
	private String title;
	private String content;
	private String endTime;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
