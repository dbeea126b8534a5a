/*
 * labelCode can only be set, while labelName can be both set and read; Classifybq inherits both
 * fields unchanged.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A label of a course category from URL_CLASSLABE: its code and name.
 */
public class Classname {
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
