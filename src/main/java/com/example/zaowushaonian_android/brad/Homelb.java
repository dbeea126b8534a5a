/*
 * Holds one activity entry of a home category as five strings, filled through setters and read
 * back through getters with no conversion or validation.
 */
package com.example.zaowushaonian_android.brad;

/**
 * An activity row of a home category from URL_HOMELB: id, title, image, end time and summary.
 */
public class Homelb {
	private String rid;
	private String title;
	private String imageurl;
	/**
	 * endTime is kept as text exactly as received; nothing here parses it or compares it with the
	 * current time.
	 */
	private String endTime;
	private String summary;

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

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
