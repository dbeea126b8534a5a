package com.example.zaowushaonian_android.brad;

/**
 * A teacher of an organisation from URL_CLASSIFY (teacherList): code, name and avatar.
 */
public class Classifyls {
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
