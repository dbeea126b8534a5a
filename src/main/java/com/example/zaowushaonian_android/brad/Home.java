/*
 * Carries one home-page category as six strings set one by one after parsing; getters return the
 * stored values unchanged, and the setters accept null or empty text without any check.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A home-page category row from URL_HOME: code, title, introduction, image, flag and name.
 */
public class Home {
	/**
	 * categoryCode and categoryName are separate fields, so setting one never updates the other.
	 */
	private String categoryCode;
	private String title;
	private String introduction;
	private String imageurl;
	private String flag;
	private String categoryName;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
