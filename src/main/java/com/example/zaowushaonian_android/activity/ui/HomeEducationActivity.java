/*
 * Shows a paged list of items for one category, whose id and page title come from the starting
 * intent, and opens a detail screen for a tapped row. Each load runs getData on a new worker
 * thread, which requests page pageIndex of pageCount rows and parses the JSON rows. The thread
 * then sends myHandler a message whose code is chosen by the types field, and the handler updates
 * the adapter and the empty-state views on the main thread. Pull-to-refresh calls loadData(0) to
 * restart at page 1, and load-more calls loadData(1) for the next page.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Homelb;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEducationActivity extends Activity implements View.OnClickListener{
	/** 声明列表控件 **/
	
	private SingleLayoutListView mList;
	/**
	 * Adapter over com_2, the list the screen actually displays; the handler replaces or extends
	 * com_2 with each page that arrives.
	 */
	private MyAdapter mAdapter;
	private Intent intent;
	private ImageView iv_fh;//返回键
	TextView onemoney_a;//顶部
	LinearLayout fillvalues;
	RelativeLayout novalues;
	private String categoryRid;
	private Dialog pb;
	private String title;
	private String pfkey;
	private String userID;
	private String sign;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_education);
		// The dialog pb shown here is dismissed by myHandler once the first load's message
		// arrives.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();
		// 获取之前页面的传值
		intent = getIntent();
		categoryRid = intent.getStringExtra("home_rid");
		title = intent.getStringExtra("title");
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		iv_fh = (ImageView)findViewById(R.id.fanhui_a);
		onemoney_a = (TextView)findViewById(R.id.onemoney_a);
		onemoney_a.setText(title);
		iv_fh.setOnClickListener(this);

		mList = (SingleLayoutListView) findViewById(R.id.lv_home_lb);
		fillvalues = (LinearLayout)findViewById(R.id.fillvalues);
		novalues = (RelativeLayout)findViewById(R.id.novalue);
		car = new ArrayList<Homelb>();
		mAdapter = new MyAdapter(this, car);
		// Reassigning car after the adapter is built leaves com_2 and car as two different lists,
		// so the worker thread clearing or filling car never changes the rows on screen.
		car = new ArrayList<Homelb>();
		mList.setAdapter(mAdapter);
		mList.setAutoLoadMore(true);
		// The first load goes through REFRESH_DATA_FINISH, which replaces the adapter's list with
		// page 1.
		loadData(0);
		mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			public void onRefresh() {
				// loadData(0) also resets pageIndex to 1 and clears car on its worker thread.
				pageIndex = 1;
				car.clear();// 清空数据
				if (BaseApplication.isNetworkConnected(HomeEducationActivity.this)) {
					loadData(0);
				} else {
					Toast.makeText(HomeEducationActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			public void onLoadMore() {
				if (BaseApplication.isNetworkConnected(HomeEducationActivity.this)) {
					loadData(1);
				} else {
					Toast.makeText(HomeEducationActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 监听Item的单击事件
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/* 判断网络连接是否可用 */
				if (BaseApplication.isNetworkConnected(HomeEducationActivity.this)) {
					intent = new Intent(HomeEducationActivity.this,HomeEducationDetailsActivity.class);
					// Rows are offset by one because the list view places a header row at position
					// 0, so position 1 maps to adapter row 0.
					intent.putExtra("homelb_rid", mAdapter.com_2.get(position - 1).getRid());
					startActivity(intent);
				} else {
					Toast.makeText(HomeEducationActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private List<Homelb> car = new ArrayList<Homelb>();
	private List<Homelb> new_car = new ArrayList<Homelb>();
	/**
	 * Set by loadData to 0 or 1 before the request and possibly overwritten by getData with 3
	 * (first page empty) or 4 (null response); its final value picks the message sent to
	 * myHandler.
	 */
	private int types;

	private static final int LOAD_DATA_FINISH = 10;// 上拉加载更多
	private static final int REFRESH_DATA_FINISH = 11;// 下拉刷新数据
	/**
	 * NO_NET_FINISH carries 0 instead of a list, so its handler branch never reads msg.obj.
	 */
	private static final int NO_DATA_FINISH = 12;//没有数据
	private static final int NO_NET_FINISH = 13;//网络异常
	/** 刷新数据接口 **/
	public void loadData(final int type) {
		// new_car is set to null here and again on the worker thread, so if getData throws, the
		// message carries null instead of a list.
		new_car = null;
		new Thread() {
			public void run() {
				new_car = null;
				// Type 0 restarts at page 1 and empties car; type 1 advances pageIndex before the
				// request so getData asks for the next page.
				switch (type) {
				case 0:
					pageIndex = 1;
					types = 0;
					car.clear();
					try {
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					pageIndex++;
					types = 1;
					try {
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Example: a refresh whose first page has no rows ends with types 3 from getData,
				// so NO_DATA_FINISH is sent instead of REFRESH_DATA_FINISH.
				if (types == 0) {
					Message _Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 1) {
					Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 3) {
					Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if(types == 4){
					Message _Msg = myHandler.obtainMessage(NO_NET_FINISH,0);
					myHandler.sendMessage(_Msg);
				}
			}
		}.start();
	}

	/**
	 * pageIndex is 1-based and is changed only by loadData and by the NO_NET_FINISH rollback;
	 * pageCount is both the page size sent and the threshold the handler uses to decide there are
	 * no more pages.
	 */
	int pageIndex =1;
	int pageCount =4;
	/**
	 * Runs on the worker thread. It returns null when the response is null, and an empty page when
	 * the session check fails. It appends the parsed rows to car itself.
	 */
	private List<Homelb> getData() throws Exception {
		// The request uses whatever pageIndex holds now, so loadData must set it before calling.
		String result = Contants.PostActivityProductList(userID, pfkey, categoryRid, sign, pageIndex, pageCount);
		
		if(result !=null){
			try {
				new_car = new ArrayList<Homelb>();
				// For either of these two exact bodies no rows are parsed and types is left at 0
				// or 1, so the handler still receives an empty list.
				if(result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")){
					// The dialog's confirm button saves a User whose login id is null through
					// LoginDB, opens LoginActivity and finishes this screen.
					AlertDialog.Builder ad = new AlertDialog.Builder(this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											LoginDB loginbd = new LoginDB(
													HomeEducationActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													HomeEducationActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									});
					// getData runs on the worker thread, so showing the dialog is posted to
					// myHandler to run on the main thread.
					myHandler.post(ad::show);
				} else{
				JSONObject jsonObject = new JSONObject(result);
				// Each row must carry rid, title, imageurl, endTime and summary; a missing key
				// throws JSONException, which is caught below, leaving new_car with only the rows
				// parsed before it and car unchanged.
				String list = jsonObject.getString("rows");
				JSONArray array = new JSONArray(list);
				Log.e("array=",""+array);
				for (int i = 0; i < array.length(); i++) {
					Homelb info = new Homelb();
					JSONObject obj = array.getJSONObject(i);
					info.setRid(obj
							.getString("rid"));
					Log.e("rid=","rid00=="+String.valueOf("rid"));
					info.setTitle(obj.getString("title"));
					info.setImageurl(obj.getString("imageurl"));
					info.setEndTime(obj.getString("endTime"));
					info.setSummary(obj.getString("summary"));
					new_car.add(info);
				}
				// car is the loaders' list, not the adapter's: the rows show when the handler adds
				// them to com_2.
				car.addAll(new_car);
				// Because a refresh clears car first, this holds only when page 1 is empty; on a
				// load-more car still holds earlier pages, so an empty later page goes out as
				// LOAD_DATA_FINISH.
				if (new_car.isEmpty()&&car.isEmpty()) {
					types = 3;
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else{
		// A null response marks the load as failed with types 4, and null is returned.
		types = 4;
			new_car = null;
		}
		return new_car;
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					// The adapter shows com_2, so the new first page replaces the rows shown.
					mAdapter.com_2 = (ArrayList<Homelb>) msg.obj;
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				}
				// Fewer than pageCount rows means the last page: with pageCount 4, a first page of
				// 3 rows switches the footer to its no-more state, while 4 rows leaves load-more
				// enabled.
				if (((ArrayList<Homelb>) msg.obj).size() < pageCount) {
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();
					mList.noMaorMessage();// 上拉更多状态改为没有更多消息状态
				} else {
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();// 刷新完成 首次加载后隐藏刷新
				}
				break;
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					// Load-more appends to com_2 instead of replacing it.
					mAdapter.com_2.addAll((ArrayList<Homelb>) msg.obj);
					mAdapter.notifyDataSetChanged();

				}
				// A short page ends loading with noMaorMessage rather than onLoadMoreComplete, so
				// no further load-more is offered.
				if (((ArrayList<Homelb>) msg.obj).size() < pageCount) {
					mList.noMaorMessage();// 上拉更多状态改为没有更多消息状态
					novalues.setVisibility(View.GONE);
					fillvalues.setVisibility(View.VISIBLE);
					pb.dismiss();
				} else {
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onLoadMoreComplete();// 加载更多完成
				}
				break;
			case NO_DATA_FINISH:
				pb.dismiss();
				// The novalues view takes the place of the list when the first page is empty.
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			case NO_NET_FINISH:
				Toast.makeText(HomeEducationActivity.this, "网络连接异常", 500).show();
				pb.dismiss();
				// A failed load-more has already advanced pageIndex, so it is stepped back and the
				// next attempt asks for the same page; a failed first load instead shows the
				// novalues view.
				if (pageIndex > 1) {
					pageIndex--;
					mList.onLoadMoreComplete();
					break;
				}
				novalues.setVisibility(View.VISIBLE);
				fillvalues.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Each row shows the title, summary, an image fetched from Contants.ZAOWUSHAONIAN plus the
	 * row's image path, and a deadline text computed from endTime.
	 */
	class MyAdapter extends BaseAdapter {

		public List<Homelb> com_2;
		private LayoutInflater myInflater;
		private Context context;
		ViewHolder holder = null;
		private ImageLoader mImageLoader;
		public MyAdapter(HomeEducationActivity context, List<Homelb> schemeinf) {

			com_2 = new ArrayList<Homelb>();
			myInflater = LayoutInflater.from(context);
			this.context = context;
			com_2 = schemeinf;
			// The activity's car field is bound to the given list; onCreate then gives the
			// loaders a list of their own.
			if (schemeinf == null)
				car = new ArrayList<Homelb>();
			else
				car = schemeinf;
			mImageLoader = new ImageLoader(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				Homelb  nts = com_2.get(position);
			holder = new ViewHolder();
			// Views are inflated only when convertView is null; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_homefl, null);
				holder.time = (TextView)convertView.findViewById(R.id.tv_sj);
				holder.titlejz = (TextView)convertView.findViewById(R.id.tv_sjjs);
				holder.title = (TextView)convertView.findViewById(R.id.tv_bt);
				holder.summary = (TextView)convertView.findViewById(R.id.tv_xq);
				holder.iv = (ImageView)convertView.findViewById(R.id.iv_mb);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag(); 
			}
			holder.summary.setText(com_2.get(position).getSummary());
			//给时间设置类型
			SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");  
			String date = sDateFormat.format(new java.util.Date());
			Log.e("date=","date=="+date);
			Log.e("time=","time=="+com_2.get(position).getEndTime());

			// An empty endTime shows a fixed text saying the time is undecided instead of a
			// deadline.
			if(com_2.get(position).getEndTime().equals("")){
				holder.time.setVisibility(View.GONE);
				holder.titlejz.setVisibility(View.VISIBLE);
				holder.titlejz.setText("时间未定，请联系客服人员进行咨询");
			}else{
				try {
					java.util.Date dateStart = sDateFormat.parse(date);
					java.util.Date dateEnd = sDateFormat.parse(com_2.get(position).getEndTime());
					// Only a strictly later today counts as closed, so an end date equal to today
					// still shows the deadline, built from the first 10 characters of endTime,
					// which therefore must be at least that long.
					if(dateStart.getTime() > dateEnd.getTime()){
					holder.time.setVisibility(View.GONE);
					holder.titlejz.setVisibility(View.VISIBLE);
					holder.titlejz.setText("报名已结束");
					}else{
					holder.time.setVisibility(View.VISIBLE);
					holder.titlejz.setVisibility(View.GONE);
						holder.time.setText(com_2.get(position).getEndTime().substring(0, 10)+"截止报名");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
			}
			holder.title.setText(com_2.get(position).getTitle());
			String path = nts.getImageurl();
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+path, holder.iv, false);
			return convertView;
		}
		class ViewHolder{			
			TextView time,title,summary,titlejz;
			ImageView iv;
		}
		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return com_2.get(position); 
		}

		@Override
		public int getCount() {
			return com_2.size();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow closes this screen and returns to the previous one.
		case R.id.fanhui_a://返回
			finish();
			break;
		}
	}
}
