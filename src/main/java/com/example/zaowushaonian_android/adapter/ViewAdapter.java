/*
 * Hands its list of views to ViewPagerAdapter unchanged, so each view becomes one page.
 */
package com.example.zaowushaonian_android.adapter;

import android.view.View;

import java.util.List;

/**
 * ViewPager 的适配器，每页是 viewList 中的一个 View（如"全部"和"我的"两页）。
 */
public class ViewAdapter extends ViewPagerAdapter {

	public ViewAdapter(List<View> viewList) {
		super(viewList);
	}
}
