/*
 * Gives TabHost a new, empty View for every tab whatever the tag, so tab switching needs no
 * content of its own.
 */
package com.example.zaowushaonian_android.util;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 选项卡的空内容，真正的页面由 Fragment 放进 realtabcontent。
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
