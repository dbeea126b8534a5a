/*
 * Serializable holder for one product detail image: its full-size and small image addresses, a
 * number string and an optional decoded bitmap. All fields are public and also have matching
 * accessors.
 */
package com.example.zaowushaonian_android.brad;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ProductDetilsInfo implements Serializable{
	public String imageurl;
	/**
	 * Bitmap is an Android Parcelable, not a Serializable type.
	 */
	public Bitmap bt;
	public String smallImageurl;
	public String number;
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getSmallImageurl() {
		return smallImageurl;
	}
	public void setSmallImageurl(String smallImageurl) {
		this.smallImageurl = smallImageurl;
	}
	//获取bitmap
	public Bitmap getBt() {
		return bt;
	}
	//设置bitmap
	public void setBt(Bitmap bt) {
		this.bt = bt;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
