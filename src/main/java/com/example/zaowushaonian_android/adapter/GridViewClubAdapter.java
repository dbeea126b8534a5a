/*
 * Adapts a list of ChannelsCludTc to rows of two text views, the expert name and the reply text.
 * Recycled rows carry their ViewHolder in the view tag, so the lookups happen once per inflated
 * row. The list is held by reference and read on every call.
 */
package com.example.zaowushaonian_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.ChannelsCludTc;

import java.util.ArrayList;

/**
 * 话题评论下的专家回复列表（gridview_club_item）：专家名和回复内容。
 */
public class GridViewClubAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ChannelsCludTc> list;

	public GridViewClubAdapter(Context context, ArrayList<ChannelsCludTc> list) {
		this.mContext = context;
		this.list = list;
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
		// The position is the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_club_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_nerong = (TextView) convertView.findViewById(R.id.tv_nerong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A colon is appended to the name, so a null expertName displays as "null:".
		holder.tv_name.setText(list.get(position).getExpertName() + ":");
		holder.tv_nerong.setText(list.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_nerong;
	}
}
