package com.example.zaowushaonian_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.Dribs;

import java.util.List;

/**
 * List adapter for bit-by-bit records: date, title and content per row (a_class_dribs).
 */
public class LvdribsAdapter extends BaseAdapter {
	private Context context;
	private List<Dribs> list;

	public LvdribsAdapter(Context context, List<Dribs> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.a_class_dribs, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.tv_sj);
			holder.title = (TextView) convertView.findViewById(R.id.tv_bt);
			holder.nr = (TextView) convertView.findViewById(R.id.tv_nr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dribs dribs = list.get(position);
		// createTime starts with yyyy-MM-dd; only the date is shown
		holder.time.setText(dribs.getCreateTime().substring(0, 10));
		holder.title.setText(dribs.getTitle());
		holder.nr.setText(dribs.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView time, title, nr;
	}
}
