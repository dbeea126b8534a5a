/*
 * Serves a fixed list of views as ViewPager pages, adding a view to the container when its page is
 * created and removing it when the page is destroyed.
 */
package com.example.zaowushaonian_android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的适配器，每页是 lists 中的一个 View，页数即 View 的个数。
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<? extends View> lists;

	public ViewPagerAdapter(List<? extends View> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(lists.get(position));
		return lists.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
