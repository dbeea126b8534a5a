/*
 * Holds one album photo's id, two picture paths and size as strings, stored as set with no
 * conversion.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A photo of an album: rid, picture paths (full and small) and its size as the server gives it.
 */
public class Memoryxq {
	private String rid;
	private String imageurl;
	private String smallImageurl;
	/**
	 * Width and height stay strings as received; any layout maths on them requires parsing to
	 * numbers first.
	 */
	private String width;
	private String height;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setSmallImageurl(String smallImageurl) {
		this.smallImageurl = smallImageurl;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
