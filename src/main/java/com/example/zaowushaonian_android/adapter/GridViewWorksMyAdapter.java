/*
 * Reuses GridViewWorksAllAdapter for Worksmyxq lists, changing only the cell layout.
 */
package com.example.zaowushaonian_android.adapter;

import android.content.Context;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.Worksmyxq;

import java.util.ArrayList;

/**
 * 我的作品一项里的图片网格（gridview_my_item）：每格显示一张小图。
 */
public class GridViewWorksMyAdapter extends GridViewWorksAllAdapter {

	public GridViewWorksMyAdapter(Context context, ArrayList<Worksmyxq> list) {
		super(context, list);
		// Set after super returns; this still takes effect because getView reads layout only when
		// it inflates.
		layout = R.layout.gridview_my_item;
	}
}
