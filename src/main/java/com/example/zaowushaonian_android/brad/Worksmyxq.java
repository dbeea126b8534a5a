package com.example.zaowushaonian_android.brad;

import java.io.Serializable;

/**
 * 我的作品里的一张图片，整表经 Intent 传给 TwomyActivity。
 */
public class Worksmyxq implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageurl;
	private String smallImageurl;
	private String width;
	private String height;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getSmallImageurl() {
		return smallImageurl;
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
