/*
 * Holds one category's result as five strings. score and status are not parsed here, so numeric or
 * state handling falls to the code that reads them, and unset fields stay null.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A score of one category from URL_DIVIDE (YourTutorActivity, GradexqActivity).
 */
public class Divides {
	private String categoryCode;
	private String categoryName;
	private String createTime;
	private String score;
	private String status;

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
