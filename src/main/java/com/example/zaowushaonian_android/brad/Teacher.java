/*
 * Holds one course taught by a teacher as six strings, stored by setters and returned unchanged,
 * with no parsing of price or end time.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A course of a teacher from URL_TEACHER (lessonList).
 */
public class Teacher {
	private String rid;
	private String title;
	private String content;
	/**
	 * price is text as received; arithmetic on it requires parsing first.
	 */
	private String price;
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

	public void setContent(String content) {
		this.content = content;
	}

	public void setPrice(String price) {
		this.price = price;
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
