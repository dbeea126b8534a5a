/*
 * Builds and immediately shows an AlertDialog whose content is a custom list layout, filled with
 * the given titles through an inner adapter. Callers then attach an item-click listener and close
 * the dialog with dismiss. The title array reference is stored as given and shared with the
 * adapter, so changing its entries changes what the list shows on redraw.
 */
package com.example.zaowushaonian_android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;

public class CommunalDialog {
	private static final String TAG = "CommunalDialog";

	private LayoutInflater inflater;
	private AlertDialog ad; 
	private Context mContext;

	private String[] titles;

	private ListView listView;

	private DialogAdapter adapter;

	private AdapterView.OnItemClickListener itemClickListener;
	public CommunalDialog(Context context,String[] title) {
		mContext = context;
		titles = title;
		ad = new AlertDialog.Builder(context).create();
		// show runs before setContentView so the dialog window already exists and the custom
		// layout replaces the default dialog content.
		ad.show(); 
		Window window = ad.getWindow();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		window.setContentView(R.layout.b_dialog_menu_layout);
		listView = (ListView) window.findViewById(R.id.content_list);
		adapter = new DialogAdapter();
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		listView.setOnItemClickListener(clickListener);
	}

	public void dismiss()
	{
		ad.dismiss();
	}
	class DialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and the title TextView is cached in the row's tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_list_item, null);
				TextView tv_title = (TextView) convertView.findViewById(R.id.popup_text);
				convertView.setTag(tv_title);
			}
			TextView tv_title = (TextView) convertView.getTag();
			tv_title.setText(titles[position]);
			return convertView;
		}

	}
}
