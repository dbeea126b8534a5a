/*
 * Holds one collected item as four strings, set after parsing and read back unchanged, with no
 * validation.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A collected item: its kind (cflag), its rid (crid), title and picture path.
 */
public class Mycollect {
	/**
	 * cflag and crid are independent strings; nothing here ties a given kind to a particular id
	 * format.
	 */
	private String cflag;
	private String crid;
	private String title;
	private String imageurl;

	public String getCflag() {
		return cflag;
	}

	public void setCflag(String cflag) {
		this.cflag = cflag;
	}

	public String getCrid() {
		return crid;
	}

	public void setCrid(String crid) {
		this.crid = crid;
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
}
