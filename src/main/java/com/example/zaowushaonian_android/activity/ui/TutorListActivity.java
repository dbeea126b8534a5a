/*
 * Shows a paged list of tutors from the server, with pull-to-refresh and automatic load-more.
 * onCreate shows a loading dialog and sends a signed check request through HttpUtil. If the reply
 * is one of two fixed rejection bodies, it clears the stored login and goes to LoginActivity;
 * otherwise it loads page 1. loadData runs getData on a new thread, which requests one page and
 * parses the JSON into Tutorlb rows, then posts a message to myHandler chosen by the shared field
 * types. The handler updates car, the adapter and the visible layout on the main thread.
 * pageIndex, types and new_car are shared between the worker thread and the handler, and tapping a
 * row opens TeachersxqActivity with that row's pcode.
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
import com.example.zaowushaonian_android.brad.Tutorlb;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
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
 * 导师信息展示列表区
 */
public class TutorListActivity extends Activity implements View.OnClickListener{

	
	/**
	 * The click handler below subtracts one from the clicked position to index car.
	 */
	private SingleLayoutListView mList; // 自定义类List
	private MyAdapter mAdapter; // 自定义适配器

	private ImageView iv_fh;		//返回

	/**
	 * Rows currently shown. It is the same list object as the adapter's com_2 and is read by
	 * getCount, getItem and getView, so the handler changes it in place rather than replacing it.
	 */
	private List<Tutorlb> car = new ArrayList<Tutorlb>(); // 存放导师数据
	/**
	 * The page returned by the last getData call. It is written on the worker thread and handed to
	 * myHandler as msg.obj.
	 */
	private List<Tutorlb> new_car = new ArrayList<Tutorlb>();
	

	private Intent intent;			//跳转页面
	private String userID;			//指定用户登录ID
	private String pfkey;			//联网权限key
	private String sign ;			// 签名信息
	private Dialog pb;				//加载框
	/**
	 * Outcome code set on the worker thread: 0 refresh, 1 load more, 3 empty, 4 no response.
	 * loadData reads it after getData to pick the message to send.
	 */
	private int types;
	
	/**
	 * Page that getData requests next. A refresh resets it to 1, load-more increments it, and
	 * NO_NET_FINISH steps it back after a failed load-more.
	 */
	int pageIndex = 1;				// 最新的一页
	/**
	 * A page with fewer rows than this is treated as the last one.
	 */
	int pageCount = 8; 				// 每页显示8条数据

	LinearLayout fillvalues;		//加载好的布局
	RelativeLayout novalues;		//暂未数据布局

	
	/**
	 * what codes for myHandler; they are sent from loadData's worker thread.
	 */
	private static final int LOAD_DATA_FINISH = 10; //加载更多之后
	private static final int REFRESH_DATA_FINISH = 11; //刷新之后
	private static final int NO_DATA_FINISH = 12;	//没数据状态
	private static final int NO_NET_FINISH = 13;	//无网络状态

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_tutorlist);

		// 加载提示框
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		// Dismissed by myHandler after a page arrives, or by onFailure of the check request.
		pb.show();
		
		intent = getIntent();	
		
		// Both values go into the check request and into every page request.
		userID = BaseApplication.getUserID();		// 传入userID
		pfkey = BaseApplication.getPfkey();			// 传入联网权限key

		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);

		// 列表初始化
		mList = (SingleLayoutListView) findViewById(R.id.lv_tutor_lb);
		fillvalues = (LinearLayout) findViewById(R.id.fillvalues);
		novalues = (RelativeLayout) findViewById(R.id.novalue);
		// The adapter constructor points car at this same list, so the activity and the adapter
		// share one list.
		car = new ArrayList<Tutorlb>();
		mAdapter = new MyAdapter(TutorListActivity.this, car);
		mList.setAdapter(mAdapter);
		// When the list is scrolled to its end, onLoadMore fires without a tap.
		mList.setAutoLoadMore(true);


		// 下拉刷新事件
		mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// A pull-down refresh restarts from page 1; the reloaded page replaces the current
				// rows.
				pageIndex = 1;

				// 判断当前可用网络
				if (BaseApplication.isNetworkConnected(TutorListActivity.this)) {
					// Type 0 requests page 1 and replaces the rows.
					loadData(0);
				} else {
					Toast.makeText(TutorListActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 加载更多点击事件
		mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// 判断网络可用性

				if (BaseApplication.isNetworkConnected(TutorListActivity.this)) {
					// Type 1 increments pageIndex on the worker thread before fetching, so from
					// page 1 this requests page 2.
					loadData(1);
				} else {
					Toast.makeText(TutorListActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}

			}
		});

		// 导师 单击事件
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// 判断当前可用网络
				if (isNetworkAvailable(TutorListActivity.this) == true) {

					// The position is one higher than the car index: position 1 opens car.get(0).
					intent = new Intent(TutorListActivity.this,
							TeachersxqActivity.class);
					// 传入值
					intent.putExtra("pcode", car.get(position - 1).getPcode());

					startActivity(intent);

				} else {
					Toast.makeText(TutorListActivity.this, "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//HTTP请求做签名验证的
		httploadData();
	}
	
		/**
		 * http请求提交,返回数据
		 */
		public void httploadData() {
			// The request carries userID, pfkey and an RSA sign built from them. Its reply only
			// decides whether the first page is loaded or the user is sent back to login.
			String url = Contants.URL_TEACHERLB;
			Log.e("url=提交=", url+"");
			
			RequestParams params = new RequestParams();		//实例化创建封装类
			params.put("pfkey", pfkey);						// 联网权限Kay
			params.put("userID", userID);					// 用户的id
			params.put("sign", RSAUtils.getSign(userID, pfkey));	// 签名信息的返回数据
			
			HttpUtil.httpclient(url, params, new HttpHandler() {

				@Override
				public void onSuccess(String result) {
					if (result != null) {
						Log.e("json=", "json=" + result);
						// The match is on the exact reply text, spaces included; any other
						// non-null reply goes on to loadData(0).
						if(result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")){
							new AlertDialog.Builder(TutorListActivity.this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
										//清空登陆id
										LoginDB loginbd = new LoginDB(TutorListActivity.this);
										// Saving a User whose logeId is null overwrites the stored
										// login id.
										User user = new User();
										String logeid = null;
										user.setLogeId(logeid);
										loginbd.saveUser(user);
										
										//返回登陆界面
										Intent intent = new Intent(TutorListActivity.this,LoginActivity.class);
										startActivity(intent);
										// Finishing removes this screen, so Back from the login
										// screen does not return here.
										finish();
								}
							}).show();
						}else{
							loadData(0);
						}	
					} else {
						Toast.makeText(TutorListActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
						return;
					}

				}
				@Override
				public void onFailure(String result) {
					pb.dismiss();
					Toast.makeText(TutorListActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	
	/**
	 * 判断当前是否有可用网络
	 */
	public boolean isNetworkAvailable(Activity activity) {

		// The application context is used to look up the connectivity service.
		Context context = activity.getApplicationContext();

		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		} else {

			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();

			// Returns true at the first network in the CONNECTED state. It returns false when the
			// manager is null, the array is empty, or no network is connected.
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


    /**
     * 数据加载：0 为刷新，1 为加载更多
     */
    public void loadData(int type) {

        // Copied into a final local so the anonymous thread can read it.
        final int what = type;
        new_car = null;
        new Thread() {

            public void run() {

                new_car = null;
                // pageIndex and types are set before getData because getData reads both.
                switch (what) {
					case 0:
						// loding...
						pageIndex = 1;
						types = 0;
						try {
							new_car = getData();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 1:
						pageIndex += 1;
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
                
                // getData may have changed types to 3 or 4, so the message reflects the outcome
                // rather than the request. For example, a refresh that gets an empty array goes
                // from 0 to 3 and sends NO_DATA_FINISH.
                if (types == 0) {
                	Message msg = myHandler.obtainMessage(REFRESH_DATA_FINISH, new_car);
                	myHandler.sendMessage(msg);
				}else if (types == 1) {
					Message msg = myHandler.obtainMessage(LOAD_DATA_FINISH, new_car);			//有数据状态
					myHandler.sendMessage(msg);
				}else if(types == 3){
					Message msg = myHandler.obtainMessage(NO_DATA_FINISH, new_car);				//暂无数据状态
					myHandler.sendMessage(msg);
				}else if(types == 4){
					// No row list is attached to this message; its obj is 0.
					Message msg = myHandler.obtainMessage(NO_NET_FINISH, 0);				//无网络状态
					myHandler.sendMessage(msg);
				}
            }
        }.start();
    }
    
    
    
	// 接收下载完成后的消息
	private Handler myHandler = new Handler() {
		// The handler was created with no looper argument, so it runs on the thread that
		// constructed the activity. That makes these view updates happen off the worker thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case REFRESH_DATA_FINISH:
                if (mAdapter != null) {
                    car.clear();
                    // Replaces the shown rows with the reloaded page 1.
                    car.addAll((ArrayList<Tutorlb>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    pb.dismiss();
                }
                // A short page ends paging. For example, 5 rows with pageCount 8 calls
                // noMaorMessage after the refresh completes.
                if (((ArrayList<Tutorlb>) msg.obj).size() < pageCount) {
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
                	// Load-more appends the new page to com_2 (that is car) instead of replacing
                	// the rows the way a refresh does.
                	mAdapter.com_2.addAll((ArrayList<Tutorlb>)msg.obj);
                	mAdapter.notifyDataSetChanged();
                }
                // The same end-of-data test applies to load-more. For example, a third page
                // holding 3 rows is treated as the last.
                if (((ArrayList<Tutorlb>) msg.obj).size() < pageCount) {
       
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
			case NO_DATA_FINISH:
				
				pb.dismiss();
				// Hides the list layout and shows the empty-state layout.
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				
				break;
			case NO_NET_FINISH:
				Toast.makeText(TutorListActivity.this, "网络连接异常", 500).show();
				pb.dismiss();
				// After a failed load-more, this undoes the increment so the next attempt asks for
				// the same page again, for example 3 back to 2. A failure on page 1 shows the
				// empty layout instead.
				if (pageIndex > 1) {
					pageIndex--;
					mList.onLoadMoreComplete();
					break;
				}
				novalues.setVisibility(View.VISIBLE);
				fillvalues.setVisibility(View.GONE);
				break;

			}
		};
	};
    
    
	private List<Tutorlb> getData() throws Exception {
		// A null result means no response and sets types to 4. In that case the handler receives
		// NO_NET_FINISH.
		String result = Contants.PostActivityTutorList(userID, pfkey, sign, pageIndex,pageCount);
		if (result != null) {
			try {
				Log.e("result00=", "00==" + result);
				// If parsing fails partway, the rows parsed before the error are still returned.
				new_car = new ArrayList<Tutorlb>();
				// Expects an array of objects, each with deptName, title, imageurl, pname and
				// pcode. A missing key makes getString throw JSONException, which the catch below
				// handles.
				JSONArray array = new JSONArray(result);
				Log.e("array00=", "" + array);
				for (int i = 0; i < array.length(); i++) {
					Tutorlb info = new Tutorlb();
					JSONObject obj = array.getJSONObject(i);
					
					info.setDeptName(obj.getString("deptName"));
					info.setTitle(obj.getString("title"));
					info.setImageurl(obj.getString("imageurl"));
					info.setPname(obj.getString("pname"));
					info.setPcode(obj.getString("pcode"));

					new_car.add(info);
				}
				// myHandler adds the page to car on the main thread. The adapter's getCount,
				// getItem and getView all read car.
				// The empty state applies only when this page is empty and it is a reload or the
				// whole list is empty. An empty later page leaves the rows already shown in place.
				if (new_car.isEmpty() && (types == 0 || car.isEmpty())) {
					types = 3;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Returning null here leaves new_car null for the message, which NO_NET_FINISH does
			// not read.
			types = 4;
			return null;
		}
		return new_car;
	}
    

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
			// 返回键 点击事件
			case R.id.fanhui_a:
				// The back arrow closes this screen.
				finish();
				break;
		}
	}

	// 适配器
	class MyAdapter extends BaseAdapter {

		/**
		 * This holds the list passed to the constructor, which is car, so appending here also
		 * appends to car.
		 */
		public List<Tutorlb> com_2 = new ArrayList<Tutorlb>();

		/**
		 * Reassigned on every getView call.
		 */
		ViewHolder holder = null;
		
		private LayoutInflater myInflater;
		private Context context;
		private ImageLoader mImageLoader;
		/**
		 * Only the array length is used here, to alternate rows by position.
		 */
		private int[] colors = new int[] {0x30FF0000, 0x300000FF };
		

		/**
		 * Besides keeping the list as com_2, the constructor sets the activity's car to the same
		 * list, or to a new empty list when given null.
		 */
		public MyAdapter(TutorListActivity context, List<Tutorlb> schemeinf) {
			myInflater = LayoutInflater.from(context);
			
			this.context = context;
			this.com_2 = schemeinf;
			if (schemeinf == null ) {
				car = new ArrayList<Tutorlb>();
			} else {
				car = schemeinf;
			}
			// 初始化异步下载图片
			mImageLoader = new ImageLoader(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Tutorlb nts = car.get(position);
			// A fresh holder is created on each call. For a recycled view it is replaced by the
			// holder stored in the view's tag.
			holder = new ViewHolder();
	    	 
	    	if (convertView == null) {
	    		convertView = LayoutInflater.from(context).inflate(R.layout.a_item_tutor, null);
	    		
	    		holder.iv = (XCRoundRectImageView) convertView.findViewById(R.id.laoshi_tx_2);
	    		holder.name = (TextView) convertView.findViewById(R.id.laoshi_name_2);
	    		holder.deptName = (TextView) convertView.findViewById(R.id.laoshi_jigou_2);
	    		holder.title = (TextView) convertView.findViewById(R.id.laoshi_kecheng_2);
	    		
	    		convertView.setTag(holder);
	    	}else {
	    		holder = (ViewHolder) convertView.getTag();
	    	}
	            
	             holder.name.setText(car.get(position).getPname());
	             holder.deptName.setText("所属机构："+car.get(position).getDeptName());
	             holder.title.setText("所属课程："+car.get(position).getTitle());
	           
	            // Odd positions get n_background. For example, position 3 gives 3 % 2 = 1.
	            int colorPos = position % colors.length;
	            if (colorPos == 1) {
	                convertView.setBackgroundResource(R.drawable.n_background);
	            }
	            
	            String path = nts.getImageurl();
	            // The row stores a path that is prefixed with Contants.ZAOWUSHAONIAN; ImageLoader
	            // fetches the image asynchronously into the row's image view.
	            mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, holder.iv, false);
	    	
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as its id.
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
		/**
		 * Caches a row's four child views in the row's tag so findViewById runs only when a row is
		 * inflated.
		 */
		class ViewHolder{
			XCRoundRectImageView iv ;
	    	TextView name ;
	    	TextView deptName;
	    	TextView title;
		}
	}
}
