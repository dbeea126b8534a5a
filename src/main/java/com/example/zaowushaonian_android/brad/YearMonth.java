/*
 * Holds a year and a month as separate strings; nothing here splits a combined value or checks
 * that the month is in range.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A year (y) and month (m) taken from a time-list "ym" value such as 201805.
 */
public class YearMonth {
	private String y;
	private String m;

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}
}
