/*
 * Holds one album's summary as four strings, set after parsing and returned unchanged; no field is
 * checked or converted.
 */
package com.example.zaowushaonian_android.brad;

/**
 * An album: rid, title, first picture path and its picture count (images).
 */
public class Memory {
	private String rid;
	private String title;
	private String smallImageurl;
	/**
	 * images is text, so a caller that needs the count as a number must parse it, for example "12"
	 * to 12.
	 */
	private String images;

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

	public String getSmallImageurl() {
		return smallImageurl;
	}

	public void setSmallImageurl(String smallImageurl) {
		this.smallImageurl = smallImageurl;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
