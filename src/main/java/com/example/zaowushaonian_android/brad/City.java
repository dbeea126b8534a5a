/*
 * Holds cname behind accessors, but code is a public field with only a setter, so readers take
 * code directly.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A region from URL_CITY: its name and code; code is read directly by the region pickers.
 */
public class City {
	private String cname;
	public String code;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
