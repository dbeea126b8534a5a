package com.example.zaowushaonian_android.brad;

/**
 * 跳蚤市场物品详情里的一张图片。
 */
public class Fleaxq {
	private String imageurl;
	private String smallImageurl;
	private String width;
	private String height;

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setSmallImageurl(String smallImageurl) {
		this.smallImageurl = smallImageurl;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
