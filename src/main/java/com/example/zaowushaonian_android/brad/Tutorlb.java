/*
 * Holds one tutor list row as five strings, set after parsing and read back unchanged; there is no
 * validation and no derived value.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A tutor row of the tutor list from URL_TEACHERLB (TutorListActivity).
 */
public class Tutorlb {
	private String deptName;
	private String title;
	private String imageurl;
	/**
	 * pname and pcode are independent fields; a row may carry one without the other, since the
	 * setters accept null.
	 */
	private String pname;
	private String pcode;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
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

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
