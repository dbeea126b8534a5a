/*
 * Holds one of the user's teachers as a flag, a picture path, pcode and pname, all strings stored
 * and returned unchanged.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A teacher of the user from URL_TEACHERS (YourTutorActivity).
 */
public class Teachers {
	private String flag;
	private String imageurl;
	/**
	 * pcode and pname are set separately; nothing here keeps them matched.
	 */
	private String pcode;
	private String pname;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}
}
