/*
 * Adapts a list of ProductDetilsInfoDribs to grid cells, each showing one small picture through
 * this adapter's own ImageLoader. A recycled cell brings its ViewHolder in the view tag, so only
 * fresh cells run findViewById. The list is used by reference, so edits to it appear after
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
import com.example.zaowushaonian_android.brad.ProductDetilsInfoDribs;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;

import java.util.List;

/**
 * Grid adapter for one bit-by-bit record's small pictures, one per cell (gridview_dribs_item).
 */
public class GridViewDribsAdapter extends BaseAdapter {
	private Context context;
	private List<ProductDetilsInfoDribs> list;
	private ImageLoader mImageLoader;

	public GridViewDribsAdapter(Context context, List<ProductDetilsInfoDribs> list) {
		this.context = context;
		this.list = list;
		mImageLoader = new ImageLoader(context);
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
		// Ids are plain positions and shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// No parent is passed, so layout params on the XML root are dropped.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_dribs_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_dribstx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Paths from the server are relative to Contants.ZAOWUSHAONIAN.
		mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + list.get(position).getSmallImageurl(), holder.iv, false);
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
	}
}
