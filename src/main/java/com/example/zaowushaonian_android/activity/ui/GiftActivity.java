/*
 * Shows a paged, pull-to-refresh list of gift posts, each with a title, text, date and a grid of
 * pictures. onCreate binds the list and adapter, then httploadData sends a signed request. If the
 * reply is one of two fixed bodies, the user is sent to log in; otherwise loadData(0) fetches the
 * first page. loadData runs getData on a background thread, which parses the JSON into Gift rows
 * and per-row picture lists, then posts a message whose code depends on the shared types field.
 * myHandler then merges or replaces car, gifts and pdis on the main thread and updates the list
 * footer or the empty view.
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
import android.os.AsyncTask;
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
import com.example.zaowushaonian_android.adapter.GridViewAdapter;
import com.example.zaowushaonian_android.brad.Gift;
import com.example.zaowushaonian_android.brad.ProductDetilsInfo;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.tpl.MyGridView;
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
 * Implements OnClickListener only to handle the back arrow.
 */
public class GiftActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private Dialog pb;
	ImageView iv_fh;
	private String pfkey;
	GridViewAdapter gridViewAdapter;

	private String userID;
	private String sign;
	RelativeLayout novalues;
	LinearLayout fillvalues;
	/**
	 * Message codes sent from loadData's thread to myHandler; NO_NET_FINISH is also sent by
	 * httploadData's onFailure.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int NO_DATA_FINISH = 12;
	private static final int NO_NET_FINISH = 13;
	private SingleLayoutListView mList;
	private MyAdapter mAdapter;
	private AsyncTask<Void, Void, String> task;
	/**
	 * loadData sets this to 0 for a refresh or 1 for a load-more. getData may overwrite it with 3
	 * (no rows) or 4 (no reply), and loadData picks the message code from its final value.
	 */
	private int types;
	/**
	 * Holds one picture list per row of car, in the same order, so gifts.get(position) belongs to
	 * car.get(position) in getView.
	 */
	private ArrayList<ArrayList<ProductDetilsInfo>> gifts = new ArrayList<ArrayList<ProductDetilsInfo>>();
	private ArrayList<ProductDetilsInfo> pdi;
	/**
	 * Flat list of every picture of every loaded row; a tap on any grid cell passes this whole
	 * list on.
	 */
	private ArrayList<ProductDetilsInfo> pdis = new ArrayList<ProductDetilsInfo>();
	// The loaded page's picture lists; the handler adds them to gifts and pdis.
	private ArrayList<ArrayList<ProductDetilsInfo>> pageGifts;
	private ArrayList<ProductDetilsInfo> pagePdis;
	RelativeLayout rl_tz;
	String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_gift);
		// Stays visible until myHandler dismisses it, which every message case does.
		pb = Z_PopuWindou.createLoadingDialog(GiftActivity.this, "");
		pb.show();
		pfkey = BaseApplication.getPfkey();
		userID = BaseApplication.getUserID();
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		mList = (SingleLayoutListView) findViewById(R.id.listview_fxndbf);
		fillvalues = (LinearLayout) findViewById(R.id.fillvalues);
		novalues = (RelativeLayout) findViewById(R.id.novalue);
		car = new ArrayList<Gift>();
		// The constructor assigns this same list back to car and keeps it as com_2, so car and the
		// adapter's com_2 are one list.
		mAdapter = new MyAdapter(this, car);
		mList.setAdapter(mAdapter);
		// Reaching the list end calls onLoadMore, which loads the next page through loadData(1).
		mList.setAutoLoadMore(true);
		// 添加下拉刷新监听器
		mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新数据
				pageIndex = 1;

				if (BaseApplication.isNetworkConnected(GiftActivity.this)) {

					loadData(0);
				} else {
					Toast.makeText(GiftActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// 设置加载更多监听器
		mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (BaseApplication.isNetworkConnected(GiftActivity.this)) {

					loadData(1);
				} else {
					Toast.makeText(GiftActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		httploadData();// 接口访问

	}

	/**
	 * 接口访问
	 */
	public void httploadData() {
		String url = Contants.URL_DISCOVER;
		Log.e("url=提交=", "" + url);
		RequestParams params = new RequestParams();
		params.put("pfkey", pfkey);
		params.put("userID", userID);
		// The signature is built from userID and pfkey and sent with both.
		String sign = RSAUtils.getSign(userID, pfkey);
		params.put("sign", sign);
		HttpUtil.httpclient(url, params, new HttpHandler() {
			public void onSuccess(String json) {
				if (json != null) {
					Log.e("json=", "json=" + json);
					// These two exact reply bodies open a dialog. Confirming it saves a User whose
					// logeId is null, opens LoginActivity and closes this screen, so no page is
					// loaded.
					if (json.equals("{\"pfKey\" : \"4\"}") || 
							json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(GiftActivity.this).setTitle(R.string.title).
						setMessage(R.string.conten)
						.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LoginDB loginbd = new LoginDB(GiftActivity.this);
								String logeid=null;
								User user=new User();
								user.setLogeId(logeid);
								loginbd.saveUser(user);
								Intent intent = new Intent(GiftActivity.this, LoginActivity.class);
								startActivity(intent);
								GiftActivity.this.finish();
							}
						}).show();
					}else{
						// The first page is requested only after the reply passes the check above.
						loadData(0);
					}
				} else {
					Toast.makeText(GiftActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				// pageIndex is still 1 here, so the handler shows the empty-state view.
				myHandler.sendEmptyMessage(NO_NET_FINISH);
			}
		});
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so messages
	 * from loadData's worker thread are handled on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					// com_2 is car, so this appends the page's rows. gifts and pdis get that
					// page's picture lists in the same order, keeping gifts aligned with car.
					mAdapter.com_2.addAll((ArrayList<Gift>) msg.obj);
					gifts.addAll(pageGifts);
					pdis.addAll(pagePdis);
					mAdapter.notifyDataSetChanged();

				}
				// A page shorter than pageCount is the last one. For example, 5 rows is less than
				// 8, so noMaorMessage stops further loading. 8 rows ends the load-more and lets
				// another page load.
				if (((ArrayList<Gift>) msg.obj).size() < pageCount) {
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
					// A refresh replaces all three lists with the first page's data.
					car.clear();
					car.addAll((ArrayList<Gift>) msg.obj);
					gifts.clear();
					gifts.addAll(pageGifts);
					pdis.clear();
					pdis.addAll(pagePdis);
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				}
				if (((ArrayList<Gift>) msg.obj).size() < pageCount) {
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
			case NO_DATA_FINISH:
				pb.dismiss();
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			case NO_NET_FINISH:
				// NO_NET after a refresh swaps the list for the empty-state view, the same as NO_DATA.
				Toast.makeText(GiftActivity.this, "网络连接异常", 500).show();
				pb.dismiss();
				// A failed load-more steps the page back so the next try asks for the same page.
				// For example, loadData(1) moved pageIndex from 2 to 3, and this returns it to 2.
				if (pageIndex > 1) {
					pageIndex--;
					mList.onLoadMoreComplete();
					break;
				}

			fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	private List<Gift> car = new ArrayList<Gift>();
	private List<Gift> new_car = new ArrayList<Gift>();
	/**
	 * pageIndex is 1-based. pageCount is both the rows asked per page and the size below which a
	 * page counts as the last.
	 */
	int pageIndex = 1;
	int pageCount = 8;

	/**
	 * type 0 refreshes from page 1 and type 1 fetches the next page. The request runs on a new
	 * thread, and the message is chosen after getData returns. For example, if a refresh gets an
	 * empty array, types goes 0 to 3 and the handler receives NO_DATA_FINISH.
	 */
	public void loadData(final int type) {
		new_car = null;
		new Thread() {

			public void run() {
				Message _Msg = null;
				new_car = null;
				switch (type) {
				case 0:
					// A refresh restarts from the first page, whose rows the handler puts in place of
					// those shown.
					pageIndex = 1;
					types = 0;

					try {
						new_car = getData();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					break;
				case 1:
					// Advances before fetching, so from page 1 a load-more requests page 2.
					pageIndex = pageIndex + 1;
					types = 1;
					try {
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}

					
					break;
				}

				// types is read here, after getData, so a change to 3 or 4 made during parsing
				// takes effect.
				if (types == 0) {
					_Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH,
							new_car);

					myHandler.sendMessage(_Msg);
				} else if (types == 1) {
					_Msg = myHandler.obtainMessage(LOAD_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 3) {
					_Msg = myHandler.obtainMessage(NO_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				}else if (types == 4) {
					_Msg = myHandler.obtainMessage(NO_NET_FINISH,0);
					myHandler.sendMessage(_Msg);
				}
			}

		}.start();

	}

	/**
	 * Parsing fills this.new_car, pageGifts and pagePdis. The local new_car is non-null only when the
	 * request returned a body.
	 */
	private List<Gift> getData() throws Exception {
		List<Gift> new_car = null;
		// Asks for the current pageIndex and pageCount.
		String result = Contants.PostActivityGiftList(userID, pfkey, sign,
				pageIndex, pageCount);
		if (result != null) {
			try {
				Log.e("result==", "result--" + result);
				// Fresh lists on every call, so the handler only adds the latest page's pictures.
				this.new_car = new ArrayList<Gift>();
				pageGifts = new ArrayList<ArrayList<ProductDetilsInfo>>();
				pagePdis = new ArrayList<ProductDetilsInfo>();
				JSONArray list = new JSONArray(result);
				for (int i = 0; i < list.length(); i++) {
					Gift info2 = new Gift();
					JSONObject obj = list.getJSONObject(i);
					info2.setContent(obj.getString("content"));
					info2.setTitle(obj.getString("title"));
					info2.setCreateTime(obj.getString("createTime"));
					// mtgiList is read as a string and parsed again as an array of picture
					// objects.
					String mtgiList = obj.getString("mtgiList");
					Log.e("mtgiList==", "mtgiList--" + mtgiList);
					JSONArray mtgiLists = new JSONArray(mtgiList);
					Log.e("mtg==", "mtg--" + mtgiLists.length());
					// A new list is made for every row, even one with no pictures, so pageGifts
					// gets exactly one entry per Gift.
					pdi = new ArrayList<ProductDetilsInfo>();
					if (mtgiLists.length() > 0) {

						for (int j = 0; j < mtgiLists.length(); j++) {
							ProductDetilsInfo info1 = new ProductDetilsInfo();
							JSONObject objs = mtgiLists.getJSONObject(j);
							info1.setImageurl(objs.getString("imageurl"));
							info1.setSmallImageurl(objs
									.getString("smallImageurl"));
							Log.e("image22=",
									"image22--" + objs.getString("imageurl"));
							pdi.add(info1);
							// Each picture also goes into the flat page list that the handler
							// appends to pdis.
							pagePdis.add(info1);

						}
						Log.e("image44=", "image44--" + pdi.toString());
					}
					pageGifts.add(pdi);
					this.new_car.add(info2);
				}

				// A fetch that returns nothing for a refresh, or while the list is also empty,
				// turns this load into the NO_DATA case instead of a refresh or load-more.
				if (this.new_car.isEmpty() && (types == 0 || car.isEmpty())) {
					types = 3;

				}
				for (ArrayList<ProductDetilsInfo> pdilist : gifts) {
					for (ProductDetilsInfo info1 : pdilist) {

					}
				}

			} catch (JSONException e) {
				// Rows parsed before the error stay in the lists and are still returned.
				e.printStackTrace();
			}
			new_car = this.new_car;
		}else{
			// With no reply body, the thread sends NO_NET_FINISH and returns null.
			types = 4;
		}
		return new_car;

		
	}

	/**
	 * 判断是否有网络
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 返回
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one row per entry of car, each with a picture grid fed from gifts at the same
	 * position.
	 */
	class MyAdapter extends BaseAdapter {
		public List<Gift> com_2 = new ArrayList<Gift>();
		private LayoutInflater myInflater;
		private Context context;
		ViewHolder holder = null;
		private ImageLoader mImageLoader;

		public MyAdapter(GiftActivity context, List<Gift> schemeinf) {

			myInflater = LayoutInflater.from(context);
			this.context = context;
			com_2 = schemeinf;
			// Rebinds the outer car to the given list, or to a new empty list for null.
			if (schemeinf == null) {
				car = new ArrayList<Gift>();
			} else {
				car = schemeinf;
			}
			mImageLoader = new ImageLoader(context);
		}

		class ViewHolder {
			TextView tv_bt;
			TextView tv_js;
			TextView tv_sj;
			MyGridView listview_item_gridview;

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Gift gift = car.get(position);
			// A new holder is made on each call, but a recycled view replaces it with the holder
			// stored in its tag.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_liebiao_fxndbf,null);

				holder.tv_bt = (TextView) convertView.findViewById(R.id.tv_bt);
				holder.tv_js = (TextView) convertView.findViewById(R.id.tv_js);
				holder.tv_sj = (TextView) convertView.findViewById(R.id.tv_sj);
				holder.listview_item_gridview = (MyGridView) convertView
						.findViewById(R.id.gift_item_gridview);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.tv_bt.setText(car.get(position).getTitle());
			holder.tv_js.setText(car.get(position).getContent());
			// Keeps the first ten characters of createTime, e.g. "yyyy-MM-dd" from "yyyy-MM-dd
			// HH:mm:ss"; a shorter value throws.
			holder.tv_sj.setText(car.get(position).getCreateTime()
					.substring(0, 10));

			// A new grid adapter is created on every bind from the row's picture list.
			gridViewAdapter = new GridViewAdapter(GiftActivity.this,
					gifts.get(position));
			holder.listview_item_gridview.setAdapter(gridViewAdapter);

			holder.listview_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(
						AdapterView<?> parent,
						View view,
						int position,
						long id) {
					// Opens TwoActivity with all loaded pictures under the extra "iamge"; which
					// cell was tapped is not passed.
					if (pdis.size() != 0) {
						// 判断网络是否可用
						boolean isNet = isNetworkAvailable(GiftActivity.this);

						if (isNet) {
							// 网络可用
							intent = new Intent(GiftActivity.this,
									TwoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("img", pdis);
							intent.putExtra("iamge", pdis);
							startActivity(intent);
						} else {
							Toast.makeText(GiftActivity.this, "当前没有可用网络！",
									Toast.LENGTH_LONG).show();
						}

					}

				}
			});

			return convertView;
		}
	}
}
