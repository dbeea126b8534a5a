/*
 * Adapts a list of Worksallxq, or of a subtype, to grid cells that each show one small picture
 * through the adapter's ImageLoader. The inflated layout comes from the protected layout field,
 * which GridViewWorksMyAdapter replaces in its constructor. Every layout used must contain an
 * ImageView with id gridview_image, because getView looks it up by that id.
 */
package com.example.zaowushaonian_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.Worksallxq;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;

import java.util.ArrayList;

/**
 * 全部作品一项里的图片网格（gridview_all_item）：每格显示一张小图。
 */
public class GridViewWorksAllAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The wildcard lets a subclass pass an ArrayList of a Worksallxq subtype, such as Worksmyxq.
	 */
	private ArrayList<? extends Worksallxq> list;
	protected int layout = R.layout.gridview_all_item;
	private ImageLoader mImageLoader;

	public GridViewWorksAllAdapter(Context context, ArrayList<? extends Worksallxq> list) {
		this.mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// layout is read here, at first inflation, not in the constructor.
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.gridview_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 图片地址是相对路径，前面加上服务器地址
		mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + list.get(position).getSmallImageurl(), holder.iv, false);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
	}
}
