package com.example.zaowushaonian_android.brad;

/**
 * A label of a course from URL_COURSE (ll).
 */
public class Ll {
	private String labelCode;
	private String labelName;

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
