/*
 * Same flow as TwosActivity with the towmy layout; every item under "iamge" must be a Worksmyxq,
 * or the cast in path() throws ClassCastException.
 */
package com.example.zaowushaonian_android.activity.ui;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.Worksmyxq;

/**
 * 我的作品图片浏览：IndividualWorksActivity 以 "iamge" 传来的图片逐页显示，点图片返回（同 TwosActivity）。
 */
public class TwomyActivity extends TwosActivity {

	@Override
	protected int layout() {
		return R.layout.towmy;
	}

	@Override
	protected String path(Object picture) {
		return ((Worksmyxq) picture).getImageurl();
	}
}
