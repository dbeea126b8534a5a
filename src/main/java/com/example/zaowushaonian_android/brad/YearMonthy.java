/*
 * Stores a single private yue string with a getter and setter.
 */
package com.example.zaowushaonian_android.brad;

public class YearMonthy {
	
	private String yue;

	public String getYue() {
		return yue;
	}

	public void setYue(String yue) {
		this.yue = yue;
	}

}
