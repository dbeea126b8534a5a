/*
 * Holds one entry as five strings (rid, title, summary, location and imageurl) with plain getters
 * and setters. Nothing is checked or converted, so a field that is never set stays null.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A summary entry of the found-moments list: title, summary, place, picture path and rid.
 */
public class Best {
	private String rid;
	private String title;
	private String summary;
	private String location;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
