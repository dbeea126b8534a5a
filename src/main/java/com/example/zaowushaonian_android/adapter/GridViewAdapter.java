/*
 * Adapts a list of ProductDetilsInfo to grid cells, one image each, loading every small picture
 * through an ImageLoader created for this adapter. getView reuses a recycled cell when given one
 * and reads its ViewHolder from the view tag, so findViewById runs only when a cell is first
 * inflated. The list is kept by reference and read on each call, so changes to it show after
 * notifyDataSetChanged.
 */
package com.example.zaowushaonian_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.ProductDetilsInfo;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;

import java.util.List;

/**
 * Grid adapter for the pictures of one surprise moment (GiftActivity), one gridview_item each.
 */
public class GridViewAdapter extends BaseAdapter {
	private List<ProductDetilsInfo> list;
	private Context context;
	private ImageLoader mImageLoader;

	public GridViewAdapter(Context context, List<ProductDetilsInfo> list) {
		this.context = context;
		this.list = list;
		mImageLoader = new ImageLoader(context);
	}

	class ViewHolder {
		ImageView iv;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout params on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.gridview_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// smallImageurl is a path relative to Contants.ZAOWUSHAONIAN, as in TwoActivity.
		mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + list.get(position).getSmallImageurl(),
				holder.iv, false);
		return convertView;
	}
}
