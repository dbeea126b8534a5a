/*
 * Holds a teacher's pcode, pname and imageurl as plain strings; pname has a setter but no getter
 * here, and Classifyls inherits all three fields.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A teacher of a course from URL_COURSE (atilist): code, name and avatar.
 */
public class Atilist {
	private String pcode;
	private String pname;
	private String imageurl;

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
