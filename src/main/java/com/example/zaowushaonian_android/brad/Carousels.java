/*
 * Carries the same fields and accessors as Carousel: image address, id, flag and a cached bitmap
 * for one carousel item.
 */
package com.example.zaowushaonian_android.brad;

import android.graphics.Bitmap;

public class Carousels extends Object{
	/*
	 * 轮播图的图片
	 */
	
	private static final long serialVersionUID = 1L;
	public String imageurl;
	/**
	 * Package-private, so callers outside this package go through getBt and setBt.
	 */
	Bitmap bt;
	public String crid;
	public String cflag;
	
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
	
	public String getCflag() {
		return cflag;
	}
	public void setCflag(String cflag) {
		this.cflag = cflag;
	}
	public String getCrid() {
		return crid;
	}
	public void setCrid(String crid) {
		this.crid = crid;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	

}
