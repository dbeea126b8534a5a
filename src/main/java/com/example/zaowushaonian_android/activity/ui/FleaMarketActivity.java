/*
 * Shows a paged list of flea-market posts. loadData runs getData on a background thread; getData
 * requests page pageIndex of pageCount rows and parses the JSON rows into Flea objects. myHandler
 * then merges that page into car on the UI thread and switches between the list view and the empty
 * view. A reload (type 0) restarts at page 1 and replaces car, while a load-more (type 1) advances
 * pageIndex and appends. Alongside the first load, httploadData checks the session and can send
 * the user to the login screen.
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
import com.example.zaowushaonian_android.brad.Flea;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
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
 * 跳蚤市场列表
 */
public class FleaMarketActivity extends Activity implements View.OnClickListener {

	private MyAdapter mAdapter;
	private SingleLayoutListView mList;
	/**
	 * Holds the page being fetched; each load reassigns it, and the list object it ends up
	 * pointing to is passed to myHandler as msg.obj.
	 */
	private List<Flea> new_car = new ArrayList<Flea>();
	/**
	 * Backs the adapter; the MyAdapter constructor makes its com_2 point to this same list object,
	 * so both a refill of car and an append to com_2 change what the list shows.
	 */
	private List<Flea> car = new ArrayList<Flea>();
	ImageView iv_fh, pinglun_a;
	TextView onemoney_a;
	private Intent intent;
	private String userID, pfkey, sign;

	/**
	 * One code per outcome that loadData reads from types: reload, load-more, empty result and no
	 * server reply.
	 */
	private static final int LOAD_DATA_FINISH = 10,
			REFRESH_DATA_FINISH = 0x0B, NO_DATA_FINISH = 12,
			NO_NET_FINISH = 13;
	private Dialog pb;
	LinearLayout fillvalues;
	RelativeLayout rl_tz, novalues;
	/**
	 * One-based page number sent to the server; load-more raises it before fetching, and
	 * NO_NET_FINISH lowers it back.
	 */
	int pageIndex = 1;
	/**
	 * Rows requested per page and also the end-of-data threshold: a page with fewer than 4 rows is
	 * treated as the last one.
	 */
	int pageCount = 4;
	/**
	 * Outcome of the current load: 0 reload, 1 load-more, 3 empty list, 4 no reply; getData may
	 * overwrite the 0 or 1 set by loadData.
	 */
	private int types;
	// 处理UI消息队列

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					car.clear();
					car.addAll((ArrayList<Flea>) msg.obj);
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				}
				// Example: a reload returning 3 rows is below pageCount 4, so noMaorMessage marks
				// the end; 4 rows only completes the refresh and leaves load-more enabled.
				if (((ArrayList<Flea>) msg.obj).size() < pageCount) {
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
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					// com_2 is the same list as car, so this appends the new page after the rows
					// already shown.
					mAdapter.com_2.addAll((ArrayList<Flea>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				if (((ArrayList<Flea>) msg.obj).size() < pageCount) {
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
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			case NO_NET_FINISH:
				Toast.makeText(FleaMarketActivity.this, "网络连接异常", 500).show();
				pb.dismiss();
				// A failed load-more has already raised pageIndex, for example from 2 to 3;
				// lowering it back to 2 makes the next attempt ask for page 3 again. A failed
				// first page instead shows the empty view.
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

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fleamarket);
		// The loading dialog stays up until one of the handler cases dismisses it.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();
		intent = getIntent();
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		pinglun_a = (ImageView) findViewById(R.id.pinglun_a);
		pinglun_a.setOnClickListener(this);
		mList = (SingleLayoutListView) findViewById(R.id.lv_flea_lb);
		fillvalues = (LinearLayout) this.findViewById(R.id.fillvalues);
		novalues = (RelativeLayout) this.findViewById(R.id.novalue);
		car = new ArrayList<Flea>();
		mAdapter = new MyAdapter(this, car);
		mList.setAdapter(mAdapter);
		mList.setAutoLoadMore(true);
		loadData(0);
		mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			public void onRefresh() {
				// The rows stay until the handler replaces them with page 1.
				pageIndex = 1;
				if (BaseApplication.isNetworkConnected(FleaMarketActivity.this)) {
					loadData(0);
				} else {
					Toast.makeText(FleaMarketActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// 加载更多数据的回调
		mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			public void onLoadMore() {
				if (BaseApplication.isNetworkConnected(FleaMarketActivity.this)) {
					loadData(1);
				} else {
					Toast.makeText(FleaMarketActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (BaseApplication
						.isNetworkConnected(FleaMarketActivity.this)) {
					intent = new Intent(FleaMarketActivity.this,
							FleaMarketxqActivity.class);
					// The list position is one higher than the index in car, so position 1 maps to
					// car.get(0).
					intent.putExtra("flea_rid", car.get(position - 1).getRid());
					intent.putExtra("replys", car.get(position - 1).getReplys());
					startActivity(intent);
				} else {
					Toast.makeText(FleaMarketActivity.this,
							"网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}

			}
		});
		// Runs alongside loadData(0); its reply is only checked for the two session-failure
		// strings and is not used to fill the list.
		httploadData();
	}
	
	public void httploadData() {
		String url = Contants.URL_FLEA;	// 跳蚤市场列表
		RequestParams params = new RequestParams();
		params.put("pfkey", pfkey);
		params.put("userID", userID);
		params.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url, params, new HttpHandler() {

			@Override
			public void onSuccess(String result) {
				if (result != null) {
					// Only a reply that exactly matches one of these two fixed strings triggers
					// the dialog; any other non-null reply is ignored here.
					if (result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(FleaMarketActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Saves a User whose logeId is null through LoginDB
												// before opening LoginActivity, and then finishes
												// this screen.
												LoginDB loginbd = new LoginDB(
														FleaMarketActivity.this);
												User user = new User();
												String logeid = null;
												user.setLogeId(logeid);
												loginbd.saveUser(user);
												Intent intent = new Intent(
														FleaMarketActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
					}
				} else {
					Toast.makeText(FleaMarketActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String message) {

			}

		});
	}
	public void loadData(final int type) {
		new Thread() {
			public void run() {
				// Locks on the activity so two loader threads never run a fetch at the same time
				// and interleave their changes to new_car, types and pageIndex.
				synchronized (FleaMarketActivity.this) {
				new_car = null;
				switch (type) {
				// 刷新操作
				case 0:
					pageIndex = 1;
					types = 0;
					try {
						new_car = getData();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					break;
				// 加载更多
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
				// types may have been changed by getData to 3 (empty) or 4 (no reply), so the
				// message is chosen after the fetch rather than from type.
				if (types == 0) {
					Message _Msg = myHandler.obtainMessage(
							REFRESH_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 1) {
					Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 3) {
					Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 4) {// 网络异常
					Message _Msg = myHandler.obtainMessage(NO_NET_FINISH, 0);
					myHandler.sendMessage(_Msg);
				}
				}

			};
		}.start();
	}

	/**
	 * Fetches page pageIndex of pageCount rows and returns it; myHandler puts it into car.
	 * It returns null when the server gave no reply.
	 */
	private List<Flea> getData() throws Exception {
		String result = "";
		JSONObject object, obj;
		result = Contants.PostActivityFleaMarketList(userID, pfkey, sign, pageIndex,
				pageCount);// 跳蚤市场列表
		Log.e("result=", "" + result);
		if (result != null) {
			try {
				// A fresh list is built for each reply, so a list already handed to myHandler is
				// not changed by later loads.
				new_car = new ArrayList<Flea>();
				object = new JSONObject(result);
				Log.e("object=", "" + object);
				// The value is discarded, but getString throws JSONException when "total" is
				// missing, which stops parsing before any row is read.
				object.getString("total");
				String list = object.getString("rows");
				JSONArray array = new JSONArray(list);
				for (int i = 0; i < array.length(); i++) {
					Flea info = new Flea();
					obj = array.getJSONObject(i);
					// Each of these keys must be present in every row; a missing one throws, and
					// the rows added so far stay in new_car.
					info.setRid(obj.getString("rid"));
					info.setTitle(obj.getString("title"));
					info.setImageurl(obj.getString("imageurl"));
					info.setNickName(obj.getString("nickName"));
					info.setReplys(obj.getString("replys"));
					new_car.add(info);
				}
				// types 3 is set only for an empty page on a reload or on an empty list.
				if (new_car.isEmpty() && (types == 0 || car.isEmpty())) {
					types = 3;
				}
			} catch (JSONException e) {

				// After a parse error types is left as 0 or 1, and the rows parsed so far are
				// still returned.
				e.printStackTrace();
			}
		} else {
			// A null reply makes loadData send NO_NET_FINISH, and this method returns null.
			types = 4;
			new_car = null;
		}
		return new_car;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.pinglun_a:
			// Checked here with isNetworkAvailable, not with BaseApplication.isNetworkConnected as
			// the list callbacks do.
			boolean isisntcom = isNetworkAvailable(this);
			if (isisntcom) {
				intent = new Intent(FleaMarketActivity.this,
						FleaMarketplActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when there is no
	 * ConnectivityManager or when it lists no networks.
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
	 * Rows are read from the outer car. com_2 is the same list, which the handler refills or
	 * appends to.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		public List<Flea> com_2;
		private ImageLoader mImageLoader;
		ViewHolder holder = null;

		public MyAdapter(FleaMarketActivity context, List<Flea> schemeinf) {
			this.myInflater = LayoutInflater.from(context);
			this.context = context;
			this.com_2 = schemeinf;
			// onCreate passes a non-null list, so car and com_2 end up as the same object; a null
			// argument would give car a fresh list and leave com_2 null.
			if (schemeinf == null) {
				car = new ArrayList<Flea>();
			} else
				car = schemeinf;

			mImageLoader = new ImageLoader(context);
		}

		@Override
		public long getItemId(int position) {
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new holder is made on every call, but for a recycled row it is replaced by the one
			// stored in that row's tag.
			holder = new ViewHolder();
			Flea nts = car.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_flea_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_bt);
				holder.summary = (TextView) convertView.findViewById(R.id.tv_wh);
				holder.tv_pinlunshu = (TextView) convertView
						.findViewById(R.id.tv_pinlunshu);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_tp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.summary.setText("发布者："
					+ car.get(position).getNickName());
			holder.title.setText(car.get(position).getTitle());
			holder.tv_pinlunshu.setText(car.get(position).getReplys());
			// The image address is Contants.ZAOWUSHAONIAN followed by the row's imageurl, so
			// imageurl is a relative path.
			String path = nts.getImageurl();
			Log.e("path=", Contants.ZAOWUSHAONIAN + path);
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, holder.iv,
					false);
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView summary;
			TextView tv_pinlunshu;
			ImageView iv;
		}
	}

}
