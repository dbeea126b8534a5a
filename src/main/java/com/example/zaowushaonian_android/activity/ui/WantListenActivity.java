/*
 * Shows a paged list of entries loaded from the server, with filters for region, category and
 * search text, and opens a detail screen for the entry tapped. Each load runs loadData on a worker
 * thread, which calls getData with the current filters and page number. loadData then sends the
 * parsed rows to myHandler on the main thread, which fills MyAdapter and settles the
 * pull-to-refresh list. Category buttons come from http_class, and a region is chosen through up
 * to three chained popups, each listing the sub-regions that http_city fetches for the field code.
 * Picking a category or region, or running a search, reloads from page 1, while reaching the end
 * of the list asks for the next page.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.City;
import com.example.zaowushaonian_android.brad.Classname;
import com.example.zaowushaonian_android.brad.Sousou;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView.OnLoadMoreListener;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView.OnRefreshListener;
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
 * Implements OnClickListener for the back arrow and the search icon; onClick tells them apart by
 * view id.
 */
public class WantListenActivity extends Activity implements OnClickListener {
	LinearLayout fillvalues;
	
	GridView gv_class;
	ListView lv_city;
	private SingleLayoutListView mList;
	MyAdapter mAdapter;
	
	private Intent intent;
	/**
	 * Loading dialog shared by the list loads and the region and category requests; each handler
	 * branch and each HTTP success callback dismisses it.
	 */
	private Dialog pb;
	
	GridClassAdapte gridclassAdapte;
	GridClassNameAdapte gridclassnameAdapte;
	CityAdapte cityAdapte;
	
	TextView tv_cs,tv_class,tv_class_name;
	RelativeLayout rl_cs,rl_tz;
	String cityNames[];
	
	/**
	 * Filter values that getData sends with every page request; they persist between loads, so a
	 * load-more keeps the region, category and search text of the pages before it.
	 */
	String regionCode ="";
	/**
	 * Parent code that http_city sends: an empty value asks for the top-level regions, and a
	 * region's code asks for its sub-regions.
	 */
	String code = "";
	String queryStr = "";
	String userID, pfkey,labelCode, sign;

	ImageView iv_fh,iv_ss;
	RelativeLayout novalues;
	EditText et_ss;
	
	/**
	 * classp, classname and city are cleared and refilled in place by the HTTP callbacks, and the
	 * adapters built over them hold these same list objects.
	 */
	private List<com.example.zaowushaonian_android.brad.Class> classp = new ArrayList<com.example.zaowushaonian_android.brad.Class>();
	private List<Classname> classname = new ArrayList<Classname>();
	private List<City> city=new ArrayList<City>();
	/**
	 * car gathers the rows loaded since the last refresh; new_car holds the page just fetched and
	 * is the object handed to the handler.
	 */
	private List<Sousou> car = new ArrayList<Sousou>();
	private List<Sousou> new_car = new ArrayList<Sousou>();
	
	/**
	 * Outcome of the latest load: loadData sets 0 for a refresh or 1 for a load-more, and getData
	 * may replace it with 3 for an empty first page or 4 for no response. loadData maps it to the
	 * handler message.
	 */
	private int types;
	
	
	/**
	 * 1-based page number and rows per page sent to the server; a page shorter than pageCount is
	 * taken as the last one.
	 */
	int pageIndex = 1;
	int pageCount = 8;
	/**
	 * Zero-based index into the category array that http_classname reads labels from, derived from
	 * the chosen category code.
	 */
	int categoryIndex = 0;
	
	
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	private static final int NO_DATA_FINISH = 12;
	private static final int NO_NET_FINISH = 13;
	
	int displayWidth;
	int displayHeight;
	
	/**
	 * Runs on the main thread and is the only place loaded rows reach the adapter and the list
	 * views; every branch dismisses pb.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_NET_FINISH:
				Toast.makeText(WantListenActivity.this, "网络连接异常", 500).show();
				pb.dismiss();
				// On a failed load-more, pageIndex is stepped back so the next onLoadMore asks for
				// the same page again: failing on page 3 leaves pageIndex at 2, and the retry
				// raises it back to 3.
				if (pageIndex > 1) {
					pageIndex--;
					mList.onLoadMoreComplete();
					break;
				}
				// A failed first page leaves nothing to show, so the empty view replaces the list.
				novalues.setVisibility(View.VISIBLE);
				fillvalues.setVisibility(View.GONE);
				break;
			case LOAD_DATA_FINISH:
				// msg.obj is the list that getData returned; it is added to the rows shown.
				ArrayList<Sousou> contentLoadMore = (ArrayList<Sousou>) msg.obj;
				if (mAdapter != null) {
					mAdapter.items.addAll(contentLoadMore);
					mAdapter.notifyDataSetChanged();
				}
				// A short page marks the end. With pageCount 8, a page of 5 rows calls
				// noMaorMessage instead of onLoadMoreComplete. An empty later page (0 < 8) does
				// the same.
				if (((ArrayList<Sousou>) msg.obj).size() < pageCount) {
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
				ArrayList<Sousou> contentRefresh = (ArrayList<Sousou>) msg.obj;
				if (mAdapter != null) {
					// The adapter counts and binds from items, so the new first page is shown.
					mAdapter.items = contentRefresh;
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				}
				// The refresh spinner is stopped in both branches; only a first page shorter than
				// pageCount also marks that no more pages follow.
				if (((ArrayList<Sousou>) msg.obj).size() < pageCount) {
					
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();
					mList.noMaorMessage();
				} else {
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();
				}
				break;
			// Sent when getData set types to 3, meaning the first page came back with no rows at
			// all.
			case NO_DATA_FINISH:
				pb.dismiss();
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_want);
		
		// The dialog stays up until the first list or category response dismisses it.
		pb = Z_PopuWindou.createLoadingDialog(WantListenActivity.this, "");
		pb.show();
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		pfkey = BaseApplication.getPfkey();
		userID = BaseApplication.getUserID();
		
		gv_class = (GridView) findViewById(R.id.pasture_gridview_class);
		mList = (SingleLayoutListView) findViewById(R.id.listview_lb);
		fillvalues = (LinearLayout) findViewById(R.id.fillvalues);
		novalues = (RelativeLayout) findViewById(R.id.novalue);
		car = new ArrayList<Sousou>();
		mAdapter = new MyAdapter(WantListenActivity.this, car);
		car = new ArrayList<Sousou>();
		mList.setAdapter(mAdapter);
		mList.setAutoLoadMore(true);
		// First load of page 1 with empty filters; http_class fetches the category grid separately
		// at the end of onCreate.
		loadData(0);
		mList.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// loadData(0) resets pageIndex and car, so a refresh always starts from page 1.
				if (BaseApplication.isNetworkConnected(WantListenActivity.this)) {
					loadData(0);
				}else {
					Toast.makeText(WantListenActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}

		});
		// With auto load-more on, the list calls this when it reaches its end; loadData(1) raises
		// pageIndex before requesting.
		mList.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				if (BaseApplication
						.isNetworkConnected(WantListenActivity.this)) {
					loadData(1);
				} else {
					Toast.makeText(WantListenActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});

		mList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Opens WantListenXqActivity with the tapped entry's deptId in the extra deptid.
				if (BaseApplication.isNetworkConnected(WantListenActivity.this)) {
					intent = new Intent(WantListenActivity.this,WantListenXqActivity.class);
					// The list positions run one ahead of the adapter's items, so row p shows entry p-1.
					intent.putExtra("deptid", mAdapter.items.get(position - 1).getDeptId());
					startActivity(intent);
				} else {
					Toast.makeText(WantListenActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		gv_class.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
		
				// The chosen category code becomes both the label filter sent by getData and the
				// code field.
				labelCode = classp.get(position).getCategoryCode();
				code = classp.get(position).getCategoryCode();
				tv_class = (TextView) arg1.findViewById(R.id.t_texts);
				// Moves the grid highlight to the tapped cell; the adapter only redraws it after
				// notifyDataSetChanged.
				gridclassAdapte.setSeclection(position); 
				gridclassAdapte.notifyDataSetChanged();
				// categoryCode must be a decimal integer: code "3" gives categoryIndex 2, the
				// third element of the array that http_classname reads.
				categoryIndex = Integer.valueOf(labelCode)-1;
				loadData(0);
			}
		});
		
		
		
		
		et_ss = (EditText) findViewById(R.id.et_sousou);
		iv_ss = (ImageView) findViewById(R.id.iv_sousou);
		iv_ss.setOnClickListener(this);
		tv_cs = (TextView) findViewById(R.id.chengshi_a);
		rl_cs = (RelativeLayout) findViewById(R.id.title_chengshi);
		rl_cs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing code makes http_city fetch the top-level regions for the first popup.
				code ="";
				showPopupWindows(arg0);
			}
		});
		
		http_class();
	}
	
	/**
	 * Starts a worker thread that fetches one page: type 0 restarts at page 1 and empties car,
	 * type 1 requests the next page. The result goes to myHandler as the message that types
	 * selects.
	 */
	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				// Locks on the activity, so two worker threads never run their loads at once; each
				// sees the pageIndex and car that the previous one left.
				synchronized (WantListenActivity.this) {
				// Reset first so that, if getData throws before it assigns new_car, the message
				// carries null rather than the previous page.
				new_car = null;
				switch (type) {
				case 0:
					pageIndex = 1;
					types = 0;
					// Emptying car here lets getData detect an empty first page, because it checks
					// car after adding the new rows.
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
				default:
					break;
				}
				// getData may have changed types to 3 or 4, which selects the empty or no-network
				// message instead of the page messages.
				if (types == 0) {
					Message _Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 1) {
					Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				}else if(types == 3){
					Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				}else if(types == 4){
					Message _Msg = myHandler.obtainMessage(NO_NET_FINISH, 0);
					myHandler.sendMessage(_Msg);
				}
				}

			}
		}.start();
	}

	/**
	 * Sends the blocking page request and parses the reply into Sousou entries, which it stores in
	 * new_car and appends to car. It sets types to 3 when a first page is empty and to 4 when
	 * there is no reply, and it returns new_car.
	 */
	private List<Sousou> getData() throws Exception {
		// Requests page pageIndex of size pageCount, filtered by region, category label and search
		// text; a null result is treated as no network.
		String result = Contants.PostActivityWantListenList(userID, pfkey,regionCode,labelCode,queryStr,sign,pageIndex,pageCount);
		Log.e("result00=", "result00==" + result);
		if (result != null) {
			try {
				new_car = new ArrayList<Sousou>();
				// Either exact body means the key or sign was rejected. new_car stays empty, so
				// the handler treats the page as empty while the dialog asks the user to log in
				// again.
				if(result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")){
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(R.string.title)
					.setMessage(R.string.conten)
					.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LoginDB loginbd = new LoginDB(WantListenActivity.this);
							String logeid = null;
							User user = new User();
							user.setLogeId(logeid);
							// Stores a User with a null logeId through LoginDB, then opens
							// LoginActivity and closes this screen.
							loginbd.saveUser(user);
							Intent intent = new Intent();
							intent.setClass(WantListenActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
					// getData runs on the worker thread, so showing the dialog is posted through
					// myHandler and happens on the main thread.
					myHandler.post(dialog::show);
				}else{
					JSONObject object = new JSONObject(result);
					Log.e("objectss==", "objectss" + object);
					object.getString("total");
					// rows holds the array as text; each element must have all five fields read
					// below, or getString throws JSONException and the loop stops.
					String rows = object.getString("rows");
					// An empty array "[]" still passes this check and simply adds no entries.
					if (rows.length() > 0) {
						JSONArray list = new JSONArray(rows);
						for (int i = 0; i < list.length(); i++) {
								Sousou info = new Sousou();
								JSONObject obj = list.getJSONObject(i);
								
								info.setDeptAddress(String.valueOf(obj.getString("deptAddress")));
								info.setDeptId(String.valueOf(obj.getString("deptId")));
								info.setDeptName(String.valueOf(obj.getString("deptName")));
								info.setImageurl(String.valueOf(obj.getString("imageurl")));
								info.setIntroduction(String.valueOf(obj.getString("introduction")));
			
								new_car.add(info);
							}
						
							// car is the loaders' list; the handler adds the rows to the adapter's.
							car.addAll(new_car);
						// Both lists are empty only when a first page returned no rows, since
						// loadData(0) emptied car. types 3 then shows the empty view. An empty
						// later page leaves car non-empty, and paging ends through the short-page
						// check instead.
						if (new_car.isEmpty() &&car.isEmpty()) {
							types = 3;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Selects the no-network message; for a later page the handler then rolls pageIndex
			// back by one.
			types = 4;
			new_car = null;
		}
		return new_car;
	}
	
	
	/**
	 * First of three chained region popups, listing the top-level regions because the click
	 * handler cleared code before calling it. Picking one sets regionCode and code to its code and
	 * reloads page 1 filtered by it. It then opens classPopupWindows to list that region's
	 * sub-regions.
	 */
	private void showPopupWindows(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_ckm_sousou,
				null);
		final PopupWindow window = new PopupWindow(view, -1,
				LayoutParams.WRAP_CONTENT, true);
		window.showAtLocation(v, Gravity.BOTTOM, 00, 0);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		window.showAsDropDown(v);
		window.setFocusable(true);
		window.update();
		window.setAnimationStyle(R.style.AnimationFade);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		// Dims the activity window to 70% opacity while the popup is open; the dismiss listener
		// sets alpha back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		window.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp = getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		final RelativeLayout rl_qx;

		rl_qx = (RelativeLayout) view.findViewById(R.id.rl_qx);

		rl_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		// http_city answers asynchronously and, when it does, sets its adapter on lv_city, the
		// field that the next line points at this popup's list.
		http_city();
		lv_city = (ListView) view.findViewById(R.id.lv_ckm_sousou);
		lv_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				
				window.dismiss();
				// city is the list that http_city last filled, so the position maps to the region
				// shown in that row.
				regionCode = city.get(arg2).code;
				code = city.get(arg2).code;
				tv_cs.setText(city.get(arg2).getCname());
				// code must be set before this call, because the next popup's http_city asks for
				// the sub-regions of code.
				classPopupWindows(rl_cs);
				
				loadData(0);
			}
		});
		// This covers the region request; http_city's callbacks dismiss it.
		pb.show();
	}
	
	/**
	 * Second level: lists the sub-regions of code. A pick narrows both regionCode and code to the
	 * chosen region, reloads page 1 and opens areaPopupWindows for the level below.
	 */
	private void classPopupWindows(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_ckm_sousou,	null);
		final PopupWindow window = new PopupWindow(view, -1,
				LayoutParams.WRAP_CONTENT, true);
		window.showAtLocation(v, Gravity.BOTTOM, 00, 0);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		window.showAsDropDown(v);
		window.setFocusable(true);
		window.update();
		window.setAnimationStyle(R.style.AnimationFade);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		window.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp = getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		final RelativeLayout rl_qx;

		rl_qx = (RelativeLayout) view.findViewById(R.id.rl_qx);

		rl_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		http_city();
		lv_city = (ListView) view.findViewById(R.id.lv_ckm_sousou);
		lv_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				window.dismiss();
				code = city.get(arg2).code;
				regionCode = city.get(arg2).code;
				tv_cs.setText(city.get(arg2).getCname());
				
				areaPopupWindows(rl_cs);
				loadData(0);
			}
		});
		pb.show();
	}
	
	/**
	 * Third level: a pick sets only regionCode, so code keeps the second-level region for the
	 * cancel button to fall back on.
	 */
	private void areaPopupWindows(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_ckm_sousou,	null);
		final PopupWindow window = new PopupWindow(view, -1,
				LayoutParams.WRAP_CONTENT, true);
		window.showAtLocation(v, Gravity.BOTTOM, 00, 0);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		window.showAsDropDown(v);
		window.setFocusable(true);
		window.update();
		window.setAnimationStyle(R.style.AnimationFade);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		window.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp = getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		final RelativeLayout rl_qx;

		rl_qx = (RelativeLayout) view.findViewById(R.id.rl_qx);

		rl_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling filters by the second-level region whose code is still in code,
				// without reloading the list.
				regionCode = code;
				window.dismiss();
			}
		});
		
		http_city();
		lv_city = (ListView) view.findViewById(R.id.lv_ckm_sousou);
		lv_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				window.dismiss();
				regionCode = city.get(arg2).code;
				tv_cs.setText(city.get(arg2).getCname());
				loadData(0);
			}
		});
		pb.show();
	}
	

	/**
	 * Binds items, which only the handler changes; car, the loaders' list, is a list of its own
	 * once onCreate has made the adapter.
	 */
	class MyAdapter extends BaseAdapter {
		private List<Sousou> items = new ArrayList<Sousou>();
		private LayoutInflater myInflater;
		private Context context;
		private ViewHolder holder = null;
		ImageLoader mImageLoader;

		/**
		 * Besides storing the list, points the activity's car at it, or at a new list when none is
		 * given.
		 */
		public MyAdapter(WantListenActivity context, List<Sousou> schemeinf) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			this.items = schemeinf;
			if (schemeinf == null) {
				car = new ArrayList<Sousou>();
			} else {
				car = schemeinf;
			}
			mImageLoader = new ImageLoader(context);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the ViewHolder in its tag, or else inflates a_liebiao and
		 * caches its views. It then binds name, address and introduction and loads the image from
		 * Contants.ZAOWUSHAONIAN with the entry's imageurl appended.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			holder = new ViewHolder();
			Sousou nt = items.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_liebiao, null);
				holder = new ViewHolder();
				holder.tv_zy = (TextView) convertView.findViewById(R.id.tv_bt);
				holder.tv_zz = (TextView) convertView.findViewById(R.id.tv_wh);
				holder.tv_nr = (TextView) convertView.findViewById(R.id.tv_wh_js);
				holder.iv_tx = (ImageView) convertView.findViewById(R.id.iv_bj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_zy.setText(items.get(position).getDeptName());
			holder.tv_zz.setText(items.get(position).getDeptAddress());
			holder.tv_nr.setText(items.get(position).getIntroduction());
			
			String path = nt.getImageurl();
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path,
					holder.iv_tx, false);
			
			return convertView;

		}

		class ViewHolder {
			TextView tv_zy, tv_zz, tv_nr;
			ImageView iv_tx;
		}
	}

	/**
	 * Category grid adapter. clickTemp holds the highlighted position and starts at 0, so the
	 * first category is marked before any tap.
	 */
	private class GridClassAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<com.example.zaowushaonian_android.brad.Class> list;
		private int clickTemp = 0;
		
		public GridClassAdapte(WantListenActivity others, List<com.example.zaowushaonian_android.brad.Class> classp) {
			myInflater = LayoutInflater.from(others);
			this.context = others;
			this.list = classp;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
				com.example.zaowushaonian_android.brad.Class classp = list.get(position);
				
				GridHolde holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.a_class, null);
					holder = new GridHolde();
					holder.tv_txs = (TextView) convertView.findViewById(R.id.t_texts);
					convertView.setTag(holder);
				} else {
					holder = (GridHolde) convertView.getTag();
				}
				// The selected cell gets the xzfl background and teal text; the others get wxzfl
				// and black text.
				if (clickTemp == position) {
					holder.tv_txs.setBackgroundResource(R.drawable.xzfl);
					holder.tv_txs.setTextColor(Color.parseColor("#17a4b5"));
				} else {
					holder.tv_txs.setBackgroundResource(R.drawable.wxzfl);
					holder.tv_txs.setTextColor(Color.parseColor("#000000"));
				}
				holder.tv_txs.setText(list.get(position).getCategoryName());
				
			return convertView;

		}
		public void setSeclection(int position) {
			clickTemp = position;
		}
	}
	
	public final class GridHolde {
		public TextView tv_txs;
	}
	
	/**
	 * Label grid adapter. clickTemp starts at -1, which matches no position, so no label is marked
	 * until setSeclection is called.
	 */
	private class GridClassNameAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Classname> list;
		private int clickTemp = -1;
		public GridClassNameAdapte(WantListenActivity others, List<Classname> classname) {
			myInflater = LayoutInflater.from(others);
			this.context = others;
			this.list = classname;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			 Classname classname = list.get(position);
			 
			GridNameHolde holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_classname, null);
				holder = new GridNameHolde();
				holder.tv_txs = (TextView) convertView.findViewById(R.id.t_textname);
				convertView.setTag(holder);
			} else {
				holder = (GridNameHolde) convertView.getTag();
			}
			if (clickTemp == position) {
				holder.tv_txs.setBackgroundResource(R.drawable.flname);
				holder.tv_txs.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.tv_txs.setBackgroundResource(R.drawable.wflname);
				holder.tv_txs.setTextColor(Color.parseColor("#8d8c8c"));
			}
			holder.tv_txs.setText(list.get(position).getLabelName());

			return convertView;

		}
	}
	
	public final class GridNameHolde {
		public TextView tv_txs;
	}
	/**
	 * Fetches the category list with pfkey, userID and an RSAUtils signature, then fills classp
	 * from each element's categoryCode and categoryName and puts a new GridClassAdapte on the
	 * grid.
	 */
	private void http_class(){
		String url = Contants.URL_CLASSLABE;
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					try {
						Log.e("json=", "json=" + json);
						// Same two rejection bodies as getData, handled with the same re-login
						// dialog.
						if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							AlertDialog.Builder dialog = new AlertDialog.Builder(WantListenActivity.this);
							dialog.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd = new LoginDB(WantListenActivity.this);
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent();
									intent.setClass(WantListenActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}else{
							JSONArray list = new JSONArray(json);
							// Emptying classp first makes a repeat fetch replace the categories
							// rather than add to them.
							classp.clear();
							for (int i = 0; i < list.length(); i++) {
								com.example.zaowushaonian_android.brad.Class info = new com.example.zaowushaonian_android.brad.Class();
								JSONObject obj = list.getJSONObject(i);
								
								info.setCategoryCode(String.valueOf(obj.getString("categoryCode")));
								info.setCategoryName(String.valueOf(obj.getString("categoryName")));
								
								classp.add(info);
							}
							gridclassAdapte = new GridClassAdapte(WantListenActivity.this, classp);
							gv_class.setAdapter(gridclassAdapte);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(WantListenActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String json) {
			}
		});
	}
	
	/**
	 * Fetches the same category array without a signature and takes the labels array of the
	 * element at categoryIndex. It then rebuilds classname and a GridClassNameAdapte from each
	 * label's labelCode and labelName.
	 */
	private void http_classname(){
		String url = Contants.URL_CLASSLABE;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					try {
						Log.e("json=", "json=" + json);
						if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							AlertDialog.Builder dialog = new AlertDialog.Builder(WantListenActivity.this);
							dialog.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd = new LoginDB(WantListenActivity.this);
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent();
									intent.setClass(WantListenActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}else{
							JSONArray list = new JSONArray(json);
							
							// The element is the chosen category code minus one, so code "1" reads
							// the first one. An index past the end throws JSONException, which is
							// caught below before classname has been emptied.
							String labels = list.getJSONObject(categoryIndex).getString("labels");
							JSONArray lists = new JSONArray(labels);
							
							classname.clear();
							for (int j = 0; j < lists.length(); j++) {
								Classname infos = new Classname();
								JSONObject objs = lists.getJSONObject(j);
								
								infos.setLabelCode(objs.getString("labelCode"));
								infos.setLabelName(objs.getString("labelName"));
								classname.add(infos);
							}
							gridclassnameAdapte = new GridClassNameAdapte(WantListenActivity.this, classname);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(WantListenActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(String json) {
				
			}
		});
	}
	
	/**
	 * Asks for the regions under code, or the top level when code is empty. It fills city and the
	 * parallel cityNames array and puts a CityAdapte on whichever list lv_city refers to when the
	 * response arrives.
	 */
	private void http_city(){
		String url = Contants.URL_CITY;
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("code", code);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					try {
						Log.e("json=", "json="+json);
						if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							AlertDialog.Builder dialog = new AlertDialog.Builder(WantListenActivity.this);
							dialog.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd = new LoginDB(WantListenActivity.this);
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent();
									intent.setClass(WantListenActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}else{
							JSONArray list = new JSONArray(json);
							city.clear();
						
							// cityNames[i] holds the name of city's element i, in the same order.
							cityNames = new String[list.length()];
							for (int i = 0; i < list.length(); i++) {
								City info = new City();
								JSONObject obj = list.getJSONObject(i);
								
								info.setCname(String.valueOf(obj.getString("cname")));
								info.setCode(String.valueOf(obj.getString("code")));
								
								cityNames[i] = String.valueOf(obj.getString("cname"));
								city.add(info);
							}
							
							cityAdapte = new CityAdapte(WantListenActivity.this, city);
							lv_city.setAdapter(cityAdapte);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(WantListenActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String json) {
				// A failed request dismisses the loading dialog and warns the user; the popup
				// keeps whatever list it already showed.
				pb.dismiss();
				Toast.makeText(WantListenActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Shows each region's cname in an a_class_item row, reusing recycled rows through the
	 * ViewHolde tag.
	 */
	private class CityAdapte extends BaseAdapter{
		private LayoutInflater myInflater;
		private Context context;
		private List<City> list;
		
		public CityAdapte(WantListenActivity cityAdd, List<City> cityAdd2){
			this.myInflater = LayoutInflater.from(cityAdd);
			this.context = cityAdd;
			this.list = cityAdd2;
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
			
			ViewHolde holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_class_item, null);
				holder = new ViewHolde();
				holder.tv_name = (TextView) convertView.findViewById(R.id.class_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolde) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).getCname());
			return convertView;
		}

	}
	
	public final class ViewHolde {
		public TextView tv_name;
	}
	
	/**
	 * Returns true at the first network that ConnectivityManager reports as CONNECTED. It returns
	 * false when the service is unavailable or no network is connected.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * The back arrow closes the screen; the search icon starts a new search when a network is up.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui_a:
				finish();
			break;
		case R.id.iv_sousou:
			if (isNetworkAvailable(this)) {
				// The trimmed text stays in queryStr, so later page loads, refreshes and region or
				// category picks keep this search until the next one replaces it.
				queryStr = et_ss.getText().toString().trim();
				loadData(0);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();

			}
			break;
		default:
			break;
		}
	}
}
