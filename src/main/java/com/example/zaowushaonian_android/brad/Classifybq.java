package com.example.zaowushaonian_android.brad;

/**
 * A label of an organisation from URL_CLASSIFY (labelList).
 */
public class Classifybq {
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
