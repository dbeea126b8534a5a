/*
 * Shows the user's milestones as a paged pull-to-refresh list. On start it shows a loading dialog
 * and first checks the stored key and signature with the server. If the reply is one of two fixed
 * rejection strings, it saves a logged-out user and opens the login screen; otherwise it loads
 * page 1. Each page is fetched on a worker thread by loadData through getData, and both of them
 * write the shared types field. The result goes to myHandler, which on the main thread merges the
 * page into the list shared with the adapter and switches between the list view and the empty
 * view.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Milestone;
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

/**
 * 里程碑列表
 *
 */
public class MilestoneActivity extends Activity  implements View.OnClickListener {
	private Intent intent;
	private MyAdapter mAdapter;
	private SingleLayoutListView mList;
	/**
	 * Every milestone loaded so far; after onCreate this is the same list object as the adapter's
	 * com_2.
	 */
	private List<Milestone> car = new ArrayList<Milestone>();
	/**
	 * Holds only the newest page; it is written by the worker thread in loadData and getData and
	 * replaced on each call.
	 */
	private List<Milestone> new_car = new ArrayList<Milestone>();
	LinearLayout fillvalues;
	RelativeLayout novalues,rl_tz;
	ImageView tianjia_a;
	String userID;//用户ID
	/**
	 * Passed as it is to the list request in getData.
	 */
	String sign;//签名
	String pfkey;//密钥
	/**
	 * Codes for the messages that the worker thread in loadData posts to myHandler.
	 */
	private static final int LOAD_DATA_FINISH = 10;	 //加载更多
	private static final int REFRESH_DATA_FINISH = 11;//刷新数据
	private static final int NO_DATA_FINISH = 12;//没有数据
	private static final int NO_NET_FINISH = 13;
	/**
	 * Starts at 1. A refresh resets it to 1, each load-more raises it before the request, and
	 * NO_NET_FINISH lowers it again when a later page fails.
	 */
	int pageIndex=1;//页码
	/**
	 * Page size sent to the server. A page shorter than this tells myHandler that no more pages
	 * remain, e.g. 5 items against 8 calls noMaorMessage.
	 */
	int pageCount=8;
	/**
	 * Result code shared by the worker thread and getData: 0 refresh, 1 load more, 3 empty, 4 no
	 * server reply.
	 */
	private int types;
	private Dialog pb;
	ImageView iv_fh;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_milestone);
		//开启加载进度条
		pb = Z_PopuWindou.createLoadingDialog(MilestoneActivity.this, "");  
		pb.show();  
		// Both values go with every request and are signed together by RSAUtils.getSign.
		pfkey = BaseApplication.getPfkey();
		userID =BaseApplication.getUserID();  
	    tianjia_a = (ImageView) findViewById(R.id.tianjia_a);
	    iv_fh=(ImageView) findViewById(R.id.fanhui_a);
	    iv_fh.setOnClickListener(this);
	    tianjia_a.setOnClickListener(this);
	   
	    mList = (SingleLayoutListView) findViewById(R.id.listview_jbdlcb);
	    fillvalues=(LinearLayout) findViewById(R.id.fillvalues);
	    novalues=(RelativeLayout) findViewById(R.id.novalue);
	    car = new ArrayList<Milestone>();
	    mAdapter = new MyAdapter(this, car);
	    mList.setAdapter(mAdapter);
	    mList.setAutoLoadMore(true);
	    mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			public void onRefresh() {
				// Set here and again inside loadData(0), so a refresh always asks for the first
				// page.
				pageIndex=1;
				if(BaseApplication.isNetworkConnected(MilestoneActivity.this)){
					// Type 0 replaces the shown list with page 1.
					loadData(0);
				}else {
				    Toast.makeText(MilestoneActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();	
				}
				
			}
		});
	    mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			public void onLoadMore() {
				if(BaseApplication.isNetworkConnected(MilestoneActivity.this)){
					// Type 1 asks for the next page and appends it.
					loadData(1);
				}else {
				    Toast.makeText(MilestoneActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();	
				}

			}
		});
	    // The list is not loaded here; the first page is requested from this check's onSuccess.
	    httploadData();
 
	}
	//刷新登陆状态
	public void httploadData() {
		// The reply text is compared exactly, so a rejection with other spacing or key order falls
		// through to loadData(0).
		String url = Contants.URL_PROGRESS;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams=new RequestParams();
		requestParams.put("pfkey", pfkey);	
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url,requestParams,new HttpHandler() {
			@Override
			public void onSuccess(String t) {
				if (t != null) {
					Log.e("json=",  "json="+t);
					if (t.equals("{\"pfKey\" : \"4\"}") || t.equals("{\"sign\" : \"4\"}")) {
					new AlertDialog.Builder(MilestoneActivity.this)
					.setTitle(R.string.title)
					.setMessage(R.string.conten)
					.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
						    // A User with a null login id is saved before the login screen opens,
						    // and finish removes this screen.
						    LoginDB loginbd=new LoginDB(MilestoneActivity.this);
						    User user=new User();
						    user.setLogeId(null);
							loginbd.saveUser(user);
							Intent intent = new Intent(MilestoneActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}}).show();
				} else {
					loadData(0);
				}
			} else {
				Toast.makeText(MilestoneActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
			}
			@Override
			public void onFailure(String t) {
				// On a request failure no list load starts, so the dialog is closed here.
				pb.dismiss();
				Toast.makeText(MilestoneActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    /**
     * Runs getData on a new thread and reports back through myHandler. Type 0 reloads page 1, type
     * 1 moves to the next page, and any other type requests nothing.
     */
    public void loadData(final int type) {
		new_car = null;
		new Thread() {
			public void run() {
				new_car = null; 
				switch (type) {
					case 0:
						pageIndex = 1;
						types=0;
						try {
							new_car = getData();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case 1:
						// Raised before the request, so a load after pages 1 and 2 asks for page
						// 3.
						++pageIndex;
						types=1;
						try {
							new_car = getData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
				// types is also set by getData: 3 when the new page is empty on a reload or with
				// an empty list, 4 when the server returned null. Those values replace 0 or 1 here, so the
				// empty or no-network screen is shown in place of the list.
				if(types==0){
					Message _Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH,new_car);
					myHandler.sendMessage(_Msg);
				}else if(types==1){
					Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH,new_car);
					myHandler.sendMessage(_Msg);
				} else if(types==3){
					Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH,new_car);
					myHandler.sendMessage(_Msg);
				}else if(types==4){
					// Only the code matters for this message, so no page is attached.
					Message _Msg = myHandler.obtainMessage(NO_NET_FINISH,0);
					myHandler.sendMessage(_Msg);
				}
			}
		}.start();
	}

		/**
		 * Returns the parsed page only; myHandler adds it to car, so car holds every page loaded so
		 * far while the return value holds only the newest one.
		 */
		private List<Milestone> getData() throws Exception {
    	// Blocking network call; it is safe here only because it runs on the worker thread.
    	String result=Contants.PostActivityMilestoneList(userID, pfkey, sign,pageIndex,pageCount);
		if(result!=null){
		try {
			// Assigns the shared field as well as returning it, so loadData's own assignment
			// receives the same list.
			new_car = new ArrayList<Milestone>();
			// The reply must be a JSON array of objects that each have content and createTime. A
			// missing key throws JSONException, which is caught below, and the items parsed before
			// it are returned.
			JSONArray list = new JSONArray(result);
			Log.e("list=", "" + list);
			for (int i = 0; i < list.length(); i++) {
				Milestone info = new Milestone();
				JSONObject obj = list.getJSONObject(i);
				Log.e("obj=", "" + obj);
				info.setContent(obj.getString("content"));
				info.setCreateTime(obj.getString("createTime"));
				new_car.add(info);
			}
			// types becomes 3 only when this page is empty and it is a reload or all earlier
			// pages are empty.
			if(new_car.isEmpty() && (types == 0 || car.isEmpty())){//判断集合是否为空
				types = 3;
				
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}else{
		types = 4;
	}
		return new_car;
}
		// Handler里面处理消息
		private Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOAD_DATA_FINISH:
					if (mAdapter != null) {
						// com_2 and car are one list, so this appends the page to everything
						// shown.
						mAdapter.com_2.addAll((ArrayList<Milestone>) msg.obj);
			        	mAdapter.notifyDataSetChanged();
					} 
					// A short page, e.g. 3 items with pageCount 8, marks the end of the list. A
					// full page of 8 ends the load-more state so that another load can start.
					if (((ArrayList<Milestone>) msg.obj).size() < pageCount) {
						mList.noMaorMessage();
						novalues.setVisibility(View.GONE);
						fillvalues.setVisibility(View.VISIBLE);
						pb.dismiss();
					} else {
						fillvalues.setVisibility(View.VISIBLE);
						novalues.setVisibility(View.GONE);
						pb.dismiss();
						mList.onLoadMoreComplete();
					}
					break;
				case REFRESH_DATA_FINISH:
					if (mAdapter != null) {
						// car (the same list as com_2), which getView, getCount and getItem read,
						// now holds the newest first page, changed on this thread only.
						car.clear();
						car.addAll((ArrayList<Milestone>) msg.obj);

						mAdapter.notifyDataSetChanged();
						pb.dismiss();
					}
					if (((ArrayList<Milestone>) msg.obj).size() < pageCount) {
						fillvalues.setVisibility(View.VISIBLE);
						novalues.setVisibility(View.GONE);
						pb.dismiss();
						mList.onRefreshComplete();// 刷新完成
						mList.noMaorMessage();
					} else {
						fillvalues.setVisibility(View.VISIBLE);
						novalues.setVisibility(View.GONE);
						pb.dismiss();
						mList.onRefreshComplete();// 刷新完成
					}
					break;
				case NO_DATA_FINISH:
					// Hides the list and shows the empty view; car is left unchanged.
					pb.dismiss();
					fillvalues.setVisibility(View.GONE);
					novalues.setVisibility(View.VISIBLE);
					break;
				case NO_NET_FINISH:
					Toast.makeText(MilestoneActivity.this, "网络连接异常", 500).show();
					pb.dismiss();
					// A failed load-more undoes its page increase, e.g. 3 back to 2, so the next
					// try asks for the same page and the list stays visible. A failed first page
					// shows the empty view instead.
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
		 * Rows are read from car, which the constructor points at the list it is given, so the
		 * activity and the adapter share one list.
		 */
		class MyAdapter extends BaseAdapter {
			 public List<Milestone> com_2 = new ArrayList<Milestone>();
			    private LayoutInflater myInflater;
				private Context context;
				 ViewHolder holder = null;
				public MyAdapter(MilestoneActivity context,List<Milestone> schemeinf) {
					myInflater = LayoutInflater.from(context);
					this.context = context;
					this.com_2 = schemeinf;
					// With a null list, car gets a fresh empty list while com_2 stays null.
					if (schemeinf == null) {
						car = new ArrayList<Milestone>();
					} else {
						car = schemeinf;
					}
				}
				@Override
				public View getView(final int position, View convertView,ViewGroup parent) {
					Milestone product=car.get(position);
					// A new holder is made on every call but is replaced from the tag when a row
					// view is reused.
					holder = new ViewHolder();
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.a_liebiao_jbdlcb, null);
					    holder.tv_zy=(TextView)convertView.findViewById(R.id.tv_sj);//时间
						holder.tv_zz=(TextView)convertView.findViewById(R.id.tv_wh);//内容
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Keeps characters 0 to 9 of createTime; a shorter string throws
					// StringIndexOutOfBoundsException.
					holder.tv_zy.setText(car.get(position).getCreateTime().substring(0, 10));
					holder.tv_zz.setText(car.get(position).getContent());	
					return convertView;
				}								
				public long getItemId(int position) {
					return position;
				}

				public Object getItem(int position) {
					return car.get(position);
				}

				public int getCount() {
					return car.size();
				}
				class ViewHolder {
					public TextView tv_zy,tv_zz,tv_nr;	
				}
		}


		 @Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.fanhui_a:
					finish();
					break;
				case R.id.tianjia_a:
					// The add screen submits over the network, so it opens only when a connection
					// exists.
					if (isNetworkAvailable(this)) {
						intent = new Intent(this, MilestoneAddActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(MilestoneActivity.this, "当前没有可用网络！",
								Toast.LENGTH_LONG).show();
					}
					break;

				default:
					break;
				}

			}
		 
		 
		 
		 /**
			 * 检测网络
			 */
			public boolean isNetworkAvailable(Activity activity) {
				// Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A
				// missing manager, or a null or empty array, gives false.
				Context context = activity.getApplicationContext();
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(context.CONNECTIVITY_SERVICE);
				if (connectivityManager == null) {
					return false;
				} else {
					// 获取NetworkInfo对象
					NetworkInfo[] networkInfo = connectivityManager
							.getAllNetworkInfo();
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
