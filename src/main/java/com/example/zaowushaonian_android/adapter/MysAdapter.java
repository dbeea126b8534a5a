/*
 * Binds Syllabus entries to rows of a list view, reusing row views through a holder stored in each
 * view's tag. For every row getView decides from today's yyyyMMdd date and the entry's end time
 * whether the course is over. Ended rows hide the deadline and show a gray badge with an ended
 * label. Open rows show a yellow badge and the deadline as yyyy.MM.dd. The count, item and id
 * methods all read the car list.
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
import com.example.zaowushaonian_android.brad.Syllabus;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MysAdapter extends BaseAdapter {
	/**
	 * Shared by all adapter methods; it is the caller's own list reference unless the caller
	 * passed null.
	 */
	public List<Syllabus> car = new ArrayList<Syllabus>();
	private LayoutInflater myInflater;
	private Context context;
	private ImageLoader mImageLoader;// 加载图片
	/**
	 * Overwritten on each getView call, so it only refers to the holder of the last row bound.
	 */
	ViewHolder holder = null;

	public MysAdapter(Context context,List<Syllabus> schemeinf) {
		myInflater = LayoutInflater.from(context);
		this.context = context;
		this.car = schemeinf;
		// Substituting an empty list keeps getCount at zero for null input.
		if(schemeinf==null){
			this.car = new ArrayList<Syllabus>();
		}else{
			this.car = schemeinf;
		}
		
		mImageLoader = new ImageLoader(context);
	}
	// 创建ViewHolder
	class ViewHolder {
		/**
		 * The seven child views of one row, found once when the row is inflated.
		 */
		TextView time,jztime,title,titlebt,titlejz;
		ImageView iv,iv_bj;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Syllabus nts = car.get(position);
		// 获得ViewHolder对象
		holder = new ViewHolder();
		// 导入布局并赋值给convertview
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.a_syllabus, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_sj);
			holder.jztime = (TextView) convertView.findViewById(R.id.tv_jzsj);
			holder.titlebt = (TextView) convertView.findViewById(R.id.tv_bt);
			holder.title = (TextView) convertView.findViewById(R.id.tv_kcbt);
			holder.titlejz = (TextView) convertView.findViewById(R.id.tv_jzbm);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_kcb);
			holder.iv_bj = (ImageView) convertView.findViewById(R.id.iv_bj);
			// The tag carries the holder so a recycled row reaches its child views without another
			// lookup.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both today and the end time are read as eight-digit yyyyMMdd numbers, so comparing them
		// as integers orders them by date.
		SimpleDateFormat     sDateFormat    =   new SimpleDateFormat("yyyyMMdd");    
		String date = sDateFormat.format(new Date()); 
		Log.e("date=", "date=="+date);
		
		String time = car.get(position).getEndTime();
		Log.e("time=", "time=="+time);
		// 今天不早于截止日期时显示课程已结束
		int i =Integer.valueOf(date);
		// Throws NumberFormatException for a non-numeric end time; a missing or empty one counts as still open.
		int j=(time != null && !time.equals("")) ? Integer.valueOf(time) : Integer.MAX_VALUE;
		// A missing end time becomes Integer.MAX_VALUE, above any eight-digit date, so those rows
		// always count as still open.
		if(i>=j){
			// Each branch sets all three visibilities, since a recycled row may arrive in the
			// opposite state.
			holder.time.setVisibility(View.GONE);
			holder.jztime.setVisibility(View.GONE);
			holder.titlejz.setVisibility(View.VISIBLE);
			holder.titlejz.setText("课程已结束");
			holder.iv_bj.setBackgroundResource(R.drawable.img_gray);
		}else{
			holder.time.setVisibility(View.VISIBLE);
			holder.jztime.setVisibility(View.VISIBLE);
			holder.titlejz.setVisibility(View.GONE);
			holder.jztime.setText("截止报名");
			holder.iv_bj.setBackgroundResource(R.drawable.img_yellow);
			if(time != null && !time.equals("")){
				// Needs at least eight characters; the yyyyMMdd digits are regrouped as
				// yyyy.MM.dd.
				time=time.substring(0, 4)+"."+time.substring(4, 6)+"."+time.substring(6, 8);
				holder.time.setText(time);
			}else time="";
			
		}
		Log.e("time1=", "time1=="+time);
		
		
		holder.title.setText(car.get(position).getDeptName());
		holder.titlebt.setText(car.get(position).getTitle());
		String path = nts.getImageurl();
		
		// Prefixes the relative image path with Contants.ZAOWUSHAONIAN to form the address that is
		// loaded.
		mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, holder.iv, false);
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change when entries move.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return car.get(position);
	}

	@Override
	public int getCount() {
		return car.size();
	}
}
