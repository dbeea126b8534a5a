/*
 * Fills a list view with Syllabusmy entries, one row per element of carmy, reusing rows through a
 * holder kept in each view's tag. getView inflates a_syllabusmy only when no recycled view is
 * passed in. It then compares today's date with the entry's end time and shows either an ended
 * state (gray badge and label) or an open state (yellow badge and formatted deadline). getCount,
 * getItem and getItemId all index the same carmy list.
 */
package com.example.zaowushaonian_android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.Syllabusmy;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyAdaptermy extends BaseAdapter {
	/**
	 * Backing list read by every adapter method; the constructor keeps the caller's list reference
	 * itself, so changes the caller makes later show up here.
	 */
	public List<Syllabusmy> carmy = new ArrayList<Syllabusmy>();
	private LayoutInflater myInflatermy;
	private Context contextmy;
	private ImageLoader mImageLoadermy;// 加载图片
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row bound most
	 * recently.
	 */
	ViewHoldermy holdermy = null;

	public MyAdaptermy(Context context,List<Syllabusmy> schemeinfmy) {
		myInflatermy = LayoutInflater.from(context);
		this.contextmy = context;
		this.carmy = schemeinfmy;
		// A null list is swapped for an empty one so getCount returns zero instead of throwing.
		if(schemeinfmy==null){
			this.carmy = new ArrayList<Syllabusmy>();
		}else{
			this.carmy = schemeinfmy;
		}
		mImageLoadermy = new ImageLoader(context);
	}
	// 创建ViewHolder
	class ViewHoldermy {
		/**
		 * Holds the seven child views looked up once per inflated row, so rebinding a recycled row
		 * skips findViewById.
		 */
		TextView time,jztime,title,titlebt,titlejz;
		ImageView iv,iv_bj;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Syllabusmy ntsmy = carmy.get(position);
		// 获得ViewHolder对象
		holdermy = new ViewHoldermy();
		// 导入布局并赋值给convertview
		if (convertView == null) {
			convertView = LayoutInflater.from(contextmy)
					.inflate(R.layout.a_syllabusmy, null);
			holdermy.time = (TextView) convertView.findViewById(R.id.tv_sj);
			holdermy.jztime = (TextView) convertView.findViewById(R.id.tv_jzsj);
			holdermy.titlebt = (TextView) convertView.findViewById(R.id.tv_bt);
			holdermy.title = (TextView) convertView.findViewById(R.id.tv_kcbt);
			holdermy.titlejz = (TextView) convertView.findViewById(R.id.tv_jzbm);
			holdermy.iv = (ImageView) convertView.findViewById(R.id.iv_kcb);
			holdermy.iv_bj = (ImageView) convertView.findViewById(R.id.iv_bj);
			// Tagging the row with its holder is what lets the else branch recover the same child
			// views from a recycled convertView.
			convertView.setTag(holdermy);
		}else{
			holdermy = (ViewHoldermy) convertView.getTag();
		}
		// yyyyMMdd yields an eight-digit number whose numeric order matches calendar order, which
		// the integer comparison below depends on; the end time must use the same form.
		SimpleDateFormat     sDateFormat    =   new SimpleDateFormat("yyyyMMdd");    
		String date = sDateFormat.format(new Date()); 
		Log.e("date=", "date=="+date);
		
		String time = carmy.get(position).getEndTime();
		Log.e("time=", "time=="+time);
		// 今天不早于截止日期时显示课程已结束
		int i =Integer.valueOf(date);
		// A non-numeric end time throws here; a null or empty one counts as not yet ended.
		int j=(time == null || time.equals("")) ? Integer.MAX_VALUE : Integer.valueOf(time);
		// A missing end time maps to Integer.MAX_VALUE, which no eight-digit date reaches, so such
		// rows always take the open branch.
		if(i>=j){
			// Every visibility is set in both branches because a recycled row may still show the
			// other state.
			holdermy.time.setVisibility(View.GONE);
			holdermy.jztime.setVisibility(View.GONE);
			holdermy.titlejz.setVisibility(View.VISIBLE);
			holdermy.titlejz.setText("课程已结束");
			holdermy.iv_bj.setBackgroundResource(R.drawable.img_gray);
		}else{
			holdermy.time.setVisibility(View.VISIBLE);
			holdermy.jztime.setVisibility(View.VISIBLE);
			holdermy.titlejz.setVisibility(View.GONE);
			holdermy.jztime.setText("截止报名");
			holdermy.iv_bj.setBackgroundResource(R.drawable.img_yellow);
			if(time != null && !time.equals("")){
				// Expects at least eight characters and splits them into yyyy.MM.dd for display.
				time=time.substring(0, 4)+"."+time.substring(4, 6)+"."+time.substring(6, 8);
				holdermy.time.setText(time);
			}else time="";
				
		}
		
		Log.e("time1=", "time1=="+time);

		holdermy.title.setText(carmy.get(position).getDeptName());
		holdermy.titlebt.setText(carmy.get(position).getTitle());
		String path = ntsmy.getImageurl();
		// The image address is the Contants.ZAOWUSHAONIAN prefix followed by the entry's relative
		// path.
		mImageLoadermy.DisplayImage(Contants.ZAOWUSHAONIAN + path, holdermy.iv, false);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot, not the entry.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return carmy.get(position);
	}

	@Override
	public int getCount() {
		return carmy.size();
	}
}
