/*
 * Four strings with plain getters and setters; score is kept as text beside scoreName, with no
 * parsing or validation in this class.
 */
package com.example.zaowushaonian_android.brad;

/**
 * One evaluation line of a category from URL_VALUATION (GradexqActivity).
 */
public class DividesLb {
	private String content;
	private String imageurl;
	private String score;
	private String scoreName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScoreName() {
		return scoreName;
	}

	public void setScoreName(String scoreName) {
		this.scoreName = scoreName;
	}
}
