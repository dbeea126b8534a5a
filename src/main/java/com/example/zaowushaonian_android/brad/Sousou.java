/*
 * Holds one organisation found by the course search as five strings, each stored by its setter and
 * read back unchanged by its getter, with no checks on null or empty values.
 */
package com.example.zaowushaonian_android.brad;

/**
 * An organisation row of the course search (URL_SOUSOU): id, name, address, image and introduction.
 */
public class Sousou {
	/**
	 * deptId identifies the organisation while deptName is its display text; the two are set
	 * separately and never kept in step here.
	 */
	private String deptId;
	private String deptName;
	private String deptAddress;
	private String imageurl;
	private String introduction;

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptAddress() {
		return deptAddress;
	}

	public void setDeptAddress(String deptAddress) {
		this.deptAddress = deptAddress;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
