/*
 * Wraps a single ym string behind a getter and setter.
 */
package com.example.zaowushaonian_android.brad;

public class Dribstime {
	
	public String ym;

	public String getYm() {
		return ym;
	}

	public void setYm(String ym) {
		this.ym = ym;
	}


}
