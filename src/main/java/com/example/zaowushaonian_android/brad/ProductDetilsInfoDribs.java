/*
 * Serializable holder pairing an image address and a small-image address with an optional decoded
 * bitmap.
 */
package com.example.zaowushaonian_android.brad;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ProductDetilsInfoDribs implements Serializable{
	/**
	 * Only imageurl and bt are package-private here; smallImageurl is public.
	 */
	String imageurl;
	Bitmap bt;
	public String smallImageurl;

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
