/*
 * Hands its ImageViews to ViewPagerAdapter unchanged; the context argument is not kept.
 */
package com.example.zaowushaonian_android.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * ViewPager 的适配器，每页是 data 中的一张 ImageView（轮播图），页数即图片数。
 */
public class MyAdapter extends ViewPagerAdapter {

	public MyAdapter(List<ImageView> data, Context context) {
		super(data);
	}
}
