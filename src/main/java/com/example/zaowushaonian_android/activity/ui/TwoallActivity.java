/*
 * Reuses the download-then-page flow of TwosActivity with the towall layout; every item under
 * "iamge" must be a Worksallxq, or the cast in path() throws ClassCastException.
 */
package com.example.zaowushaonian_android.activity.ui;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.Worksallxq;

/**
 * 全部作品图片浏览：IndividualWorksActivity 以 "iamge" 传来的图片逐页显示，点图片返回（同 TwosActivity）。
 */
public class TwoallActivity extends TwosActivity {

	@Override
	protected int layout() {
		return R.layout.towall;
	}

	@Override
	protected String path(Object picture) {
		return ((Worksallxq) picture).getImageurl();
	}
}
