/*
 * Shows the user's Buying records in a pull-to-refresh list, eight rows per page, and opens a
 * detail or add screen from it. loadData starts a worker thread that calls getData, which fetches
 * and parses the current page. It then posts one of four message codes to myHandler, which updates
 * the shared list car and the list view on the UI thread. car is the same list that MyAdapter
 * reads and that its com_2 refers to, so every change to it must go through myHandler. A separate
 * request in httploadData only watches for the two session-expired replies; on either one, it
 * clears the stored login and opens LoginActivity.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.example.zaowushaonian_android.brad.Buying;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaveBeenBuyingActivity extends Activity implements
		View.OnClickListener {
	/**
	 * intent first holds getIntent() and is then overwritten by each Intent this screen starts; no
	 * extras are read from the incoming one.
	 */
	private Intent intent;
	private MyAdapter mAdapter; // 自定义的Adapter准备用来填充数据的
	private SingleLayoutListView mList; // 自定义的那个View
	/**
	 * Tells the worker thread which message to send: 0 refresh, 1 load-more, 3 no rows, 4 null
	 * response; getData may turn 0 or 1 into 3 or 4 before loadData reads it.
	 */
	private int types;

	/**
	 * Message codes for myHandler, one for each outcome of loadData.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int NO_DATA_FINISH = 12;
	private static final int NO_NET_FINISH = 13;

	/**
	 * car is the list the adapter shows; its contents are only changed inside myHandler, while
	 * getData only reads whether it is empty.
	 */
	private List<Buying> car = new ArrayList<Buying>();
	/**
	 * new_car holds the last parsed page and is sent as the message object, or null when the
	 * request returned nothing.
	 */
	private List<Buying> new_car = new ArrayList<Buying>();
	/**
	 * pageIndex is the 1-based page sent with each request; pageCount is both the page size and
	 * the threshold for treating a page as the last.
	 */
	int pageIndex = 1;
	int pageCount = 8;

	String userID;
	String pfkey;
	/**
	 * sign is only read, in getData; httploadData builds its own signature with RSAUtils.getSign.
	 */
	String sign;
	
	ImageView iv_fh,youbian_a;
	
	/**
	 * fillvalues holds the list and novalues the empty view; each handler case that touches them
	 * shows one and hides the other.
	 */
	LinearLayout fillvalues;
	RelativeLayout novalues;
	RelativeLayout rl_tz;
	RelativeLayout rl_zdfs;
	/**
	 * pb is the loading dialog; every case in myHandler dismisses it.
	 */
	private Dialog pb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_havebeenbuying);
		
		userID = BaseApplication.getUserID();
		pfkey =BaseApplication.getPfkey();
		 
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		
		userID = BaseApplication.getUserID();
		pfkey =BaseApplication.getPfkey();
			
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		
		pb =	Z_PopuWindou.createLoadingDialog(HaveBeenBuyingActivity.this, "");
		pb.show();
		
		
		intent = getIntent();
		userID = BaseApplication.getUserID();
		pfkey =BaseApplication.getPfkey();
		
		youbian_a = (ImageView) findViewById(R.id.youbian_a);
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		youbian_a.setOnClickListener(this);
	
		mList = (SingleLayoutListView) findViewById(R.id.lv_buying_lb);
		
		fillvalues = (LinearLayout)findViewById(R.id.fillvalues);
		novalues = (RelativeLayout)findViewById(R.id.novalue);
		
		// The adapter constructor points both car and com_2 at this new list, so later handler
		// updates reach the adapter without a new setAdapter call.
		car = new ArrayList<Buying>();
		mAdapter = new MyAdapter(HaveBeenBuyingActivity.this, car);
		mList.setAdapter(mAdapter);
		mList.setAutoLoadMore(true);
		// The first page loads on a worker thread, so the list stays empty until myHandler gets
		// the first message.
		loadData(0);
		
		mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// pageIndex is reset here and again inside loadData(0), so a refresh always
				// restarts from page 1.
				pageIndex = 1;
				
				if(BaseApplication.isNetworkConnected(HaveBeenBuyingActivity.this)){
					loadData(0);
				}else{
					Toast.makeText(HaveBeenBuyingActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_LONG).show();
				}
			}
		});

		mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {// 开始加载数据
				// When there is no network, only a toast is shown and pageIndex stays unchanged.
				if(BaseApplication.isNetworkConnected(HaveBeenBuyingActivity.this)){
					loadData(1);
				}else{
					Toast.makeText(HaveBeenBuyingActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This uses isNetworkAvailable, which checks for any connected network, while the
				// list listeners use BaseApplication.isNetworkConnected.
				if( isNetworkAvailable(HaveBeenBuyingActivity.this)){
					intent = new Intent(HaveBeenBuyingActivity.this,	LifeBuyingxqActivity.class);
					// 列表带有头部视图，位置需减一
					intent.putExtra("rid", car.get(position-1).getRid());
					startActivity(intent);
				}else{
					Toast.makeText(HaveBeenBuyingActivity.this,"\u5f53\u524d\u6ca1\u6709\u53ef\u7528\u7f51\u7edc\uff01" , Toast.LENGTH_LONG).show();  
				}
			}
		});
		
		// This request runs alongside the first loadData; its only handled outcomes are the
		// session-expired replies and a null body.
		httploadData();
	}
	
	/**
	 * Posts pfkey, userID and a sign from RSAUtils.getSign to URL_VIDEOLIST; any other non-null
	 * reply is ignored, and onFailure does nothing.
	 */
	public void httploadData() {
		String url = Contants.URL_VIDEOLIST;
		Log.e("url=\u63d0\u4ea4=", url + "");
		RequestParams params = new RequestParams();
		params.put("pfkey", pfkey);
		params.put("userID", userID);
		params.put("sign",  RSAUtils.getSign(userID, pfkey));
		
		HttpUtil.httpclient(url, params, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				if (json != null) {
					// The match is exact string equality, so the same reply with different spacing
					// is not treated as expired.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(HaveBeenBuyingActivity.this)
						.setTitle(R.string.title)
						.setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Saving a User with a null logeId overwrites the stored
										// login; finish() then removes this screen, so Back from
										// LoginActivity does not come here.
										LoginDB loginbd = new LoginDB(HaveBeenBuyingActivity.this);// 清空登录信息
										String logeid = null;
										User user = new User();
										user.setLogeId(logeid);
										loginbd.saveUser(user);
										Intent intent = new Intent(HaveBeenBuyingActivity.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}).show();
					}
				}else{
					Toast.makeText(HaveBeenBuyingActivity.this,  "\u7f51\u7edc\u53d1\u751f\u5f02\u5e38,\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u63d0\u4ea4", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String json) {

			}
		});
	}	

	/**
	 * 加载数据：type为0时重新获取第一页并覆盖原有数据，type为1时页码加一获取下一页
	 * 
	 * @param type
	 */
	public void loadData(final int type) {
		// new_car is cleared on the calling thread and again in run, so a stale page is never
		// resent.
		new_car = null;

		new Thread() {

			public void run() {
				new_car = null;
				switch (type) {
				case 0:
					pageIndex = 1;
					types = 0;
					try {
						// getData runs on this worker thread and only parses the page; the handler
						// puts it into car on the UI thread.
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// pageIndex is raised before the request; the no-network message lowers it
					// again, so a failed load-more asks for the same page on the next try.
					pageIndex++;
					types = 1;
					try {
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
				// types is read after getData, which may have changed it; for example, a refresh
				// that returns no rows goes from 0 to 3 and sends NO_DATA_FINISH.
				if (types == 0) {
					// handler更新数据
					Message msg = myHandler.obtainMessage(
							REFRESH_DATA_FINISH, new_car);
					myHandler.sendMessage(msg);
				} else if (types == 1) {
					// handler更新数据
					Message msg = myHandler.obtainMessage(
							LOAD_DATA_FINISH, new_car);
					myHandler.sendMessage(msg);
				}else if(types==3){
					Message msg = myHandler.obtainMessage(
							NO_DATA_FINISH, new_car);
					myHandler.sendMessage(msg);
				}else if(types==4){
					Message msg = myHandler.obtainMessage(
							NO_NET_FINISH, 0);
					myHandler.sendMessage(msg);
				}
			}

		}.start();

	}

	/**
	 * 请求当前页的数据并解析，结果由handler加入car中
	 * 
	 * @throws Exception
	 */
	private List<Buying> getData() throws Exception {
		// The local new_car hides the field of the same name; the field is written through
		// this.new_car.
		List<Buying> new_car;
		// The request runs synchronously on the worker thread; a null result sets types to 4.
		String result = Contants.PostActivityLifeBuyingList(
				userID, pfkey,sign, pageIndex, pageCount);

		if (result != null) {
			try {
				// The parsed page is kept in the field new_car and returned through the local
				// of the same name, so the caller and the handler receive the same list.
				this.new_car = new ArrayList<Buying>();
				if (!result.equals("{\"pfKey\" : \"4\"}") && !result.equals("{\"sign\" : \"4\"}")) {
					Log.e("result00=", "00==" + result);
					JSONObject obj = new JSONObject(result);
					// total is read but not used, so a reply without it throws a JSONException;
					// the catch below then returns the empty list.
					obj.getString("total");
					String rows = obj.getString("rows");
					JSONArray json_emp = new JSONArray(rows);
					// Each row must have rid, title, beginTime and flag; a missing key ends the
					// loop, and only the rows parsed before it are returned.
					for (int i = 0; i < json_emp.length(); i++) {
						Buying info = new Buying();
						JSONObject json_obj = json_emp.getJSONObject(i);
						info.setRid(json_obj.getString("rid"));
						info.setTitle(json_obj.getString("title"));
						info.setBeginTime(json_obj.getString("beginTime"));
						info.setFlag(json_obj.getString("flag"));

						this.new_car.add(info);
					}
					
					// An empty refresh, or an empty page while car is empty, makes types 3; an
					// empty later page still reports LOAD_DATA_FINISH with a zero-size list rather
					// than showing the empty view.
					if(this.new_car.isEmpty() && (types == 0 || car.isEmpty())){
						types = 3;
					}
				} else {
					// This branch runs on the worker thread from loadData, so the dialog is shown
					// through the main thread's handler, over an empty page.
					myHandler.post(new AlertDialog.Builder(HaveBeenBuyingActivity.this)
					.setTitle(R.string.title)
					.setMessage(R.string.conten)
					.setPositiveButton(R.string.queren,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									LoginDB loginbd = new LoginDB(HaveBeenBuyingActivity.this);// 清空登录信息
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent(HaveBeenBuyingActivity.this,
											LoginActivity.class);
									startActivity(intent);
									finish();
								}
							})::show);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new_car = this.new_car;
		} else {
			new_car = null;
			// NO_NET_FINISH does not read the list, so returning null here does not reach car.
			types = 4;
		}
		return new_car;
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and can touch
	 * views and car.
	 */
	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					// car (the same list as com_2), which getCount and getView read, is refilled
					// with the new first page here on the UI thread.
					car.clear();
					car.addAll((ArrayList<Buying>) msg.obj);
					mAdapter.notifyDataSetChanged(); // 更新界面
					pb.dismiss();
				}
				// A page shorter than pageCount is treated as the last one; with pageCount 8, a
				// first page of 5 rows stops further auto-loading.
				if(((ArrayList<Buying>) msg.obj).size()<pageCount){
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();
					mList.noMaorMessage();
				}else{
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();
				}
				break;
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					// com_2 is car, so the page is appended to the rows shown here.
					mAdapter.com_2.addAll((ArrayList<Buying>) msg.obj); // 数据合并
					mAdapter.notifyDataSetChanged();
				}
				// With pageCount 8, a load-more page of 3 rows calls noMaorMessage without
				// onLoadMoreComplete; a full page of 8 calls onLoadMoreComplete so another load
				// can start.
				if(((ArrayList<Buying>) msg.obj).size()<pageCount){
					mList.noMaorMessage();
					novalues.setVisibility(View.GONE);
					fillvalues.setVisibility(View.VISIBLE);
					pb.dismiss();
				}else{
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onLoadMoreComplete();
				}
				break;
			// msg.obj is ignored here; only the empty view is shown.
			case NO_DATA_FINISH:
				pb.dismiss();
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			case NO_NET_FINISH:
				// Duration 500 is passed where Toast expects a LENGTH constant.
				Toast.makeText(HaveBeenBuyingActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38",500).show();
				pb.dismiss();
				// For example, a failed load of page 3 sets pageIndex back to 2 and keeps the
				// rows. A failed first load or refresh, with pageIndex 1, shows the empty view
				// over whatever rows are loaded.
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
	 * getCount, getItem and getView read the outer car; com_2 is the same list after construction.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		 
		public List<Buying> com_2 = new ArrayList<Buying>();
		private LayoutInflater myInflater;
		ViewHolder holder = null;
		
		/**
		 * With a null schemeinf, car gets a new list but com_2 stays null.
		 */
		public MyAdapter(HaveBeenBuyingActivity context, List<Buying> schemeinf) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			com_2 = schemeinf;
			if (schemeinf == null)
				car = new ArrayList<Buying>();
			else
				car = schemeinf;
		}

		@Override
		public int getCount() {
			return car.size();
		}

		@Override
		public Object getItem(int position) {
			return car.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			TextView buying_tites,buying_titms;
			ImageView buying_iv;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call and replaced by the stored one when a row view
			// is reused.
			holder = new ViewHolder();
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.a_item_buying, null);
					holder.buying_tites = (TextView) convertView.findViewById(R.id.buying_tites);
					holder.buying_iv = (ImageView) convertView.findViewById(R.id.buying_iv);
					holder.buying_titms = (TextView) convertView.findViewById(R.id.buying_titms);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
			holder.buying_tites.setText(car.get(position).getTitle());
			
			// beginTime must have at least ten characters, or substring throws.
			holder.buying_titms.setText(car.get(position).getBeginTime().substring(0, 10));
			
			String flag = car.get(position).getFlag();
			
			// A flag other than "0" or "1" leaves the background unchanged, so a reused row keeps
			// its previous icon.
			if(flag.equals("0")){
				holder.buying_iv.setBackgroundResource(R.drawable.hw_e_making);
			}else if(flag.equals("1")){
				holder.buying_iv.setBackgroundResource(R.drawable.hw_e_past);
			}
			
			return  convertView;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		// The add screen replaces this one; finish() stops it from staying behind the new screen.
		case R.id.youbian_a:
			 if( isNetworkAvailable(this)){
				 intent = new Intent(HaveBeenBuyingActivity.this,LifeBuyingaddActivity.class);
						startActivity(intent);
						finish();
				}else{
	            	Toast.makeText(this.getApplicationContext(),"\u5f53\u524d\u6ca1\u6709\u53ef\u7528\u7f51\u7edc\uff01" , Toast.LENGTH_LONG).show();
	        	}
			break;
			
		}
	}
	
	/** 
	 * 检查当前网络是否可用 
	 * 
	 * @param activity 
	 * @return 有已连接的网络时为true
	 */  

	  public boolean isNetworkAvailable(Activity activity)   { 
	     // Returns true as soon as any network reports CONNECTED; it returns false when there is
	     // no ConnectivityManager, no networks, or no connected network.
	     Context context = activity.getApplicationContext(); 
	     // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理） 
	     ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	   
	     if (connectivityManager == null) { 
	       return false; 
	     } else { 
	        // 获取NetworkInfo对象 
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo(); 
	   
	        if (networkInfo != null && networkInfo.length > 0) { 
	           for (int i = 0; i < networkInfo.length; i++) {  
	              // 判断当前网络状态是否为连接状态 
	            if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) { 
	                  return true; 
	                } 
	              } 
	          } 
	      } 
	        return false; 
	  }
}
