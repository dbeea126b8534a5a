/*
 * Holds a categoryCode and a categoryName; within package brad, the simple name Class means this
 * type rather than java.lang.Class.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A course category from URL_CLASSLABE: its code and name.
 */
public class Class {
	private String categoryCode;
	private String categoryName;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
