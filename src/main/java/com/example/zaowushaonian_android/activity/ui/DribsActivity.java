/*
 * Shows the current user's records as a paged, pull-to-refresh list, each row with its pictures,
 * filtered by a year or a year and month picked from two side lists. At startup httptime fetches
 * the available year-month values, builds the year list, takes the first year as the createTime
 * filter and calls loadData(0); tapping a month later reloads with that year plus month. loadData
 * fetches and parses one page on a worker thread through getData, and myHandler applies the result
 * on the main thread to car, gifts and pdis, which must stay index-aligned because row i draws
 * gifts[i]. pageIndex, types and createTime are shared by these steps, and deleting a row goes
 * through httplist_sc and then reloads from page 1. Each of the three server calls opens a dialog
 * that leads to LoginActivity when the response is exactly one of two fixed strings.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.adapter.GridViewDribsAdapter;
import com.example.zaowushaonian_android.adapter.LvdribsAdapter;
import com.example.zaowushaonian_android.brad.Dribs;
import com.example.zaowushaonian_android.brad.Dribstime;
import com.example.zaowushaonian_android.brad.ProductDetilsInfoDribs;
import com.example.zaowushaonian_android.brad.YearMonth;
import com.example.zaowushaonian_android.brad.YearMonthy;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.tpl.MyGridView;
import com.example.zaowushaonian_android.tpl.MyListView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滴汁列表
 */
public class DribsActivity extends Activity implements View.OnClickListener {
	/**
	 * Row adapter; its constructor makes car its backing list, so changes to car are what the list
	 * shows.
	 */
	private MyAdapter mAdapter;
	private SingleLayoutListView mList;
	/**
	 * Loading dialog shown at startup and before a delete, and dismissed by the HTTP callbacks and
	 * by myHandler.
	 */
	private Dialog pb;
	/** 加载数据完成 */
	private static final int LOAD_DATA_FINISH = 10;
	/** 刷新数据完成 */
	private static final int REFRESH_DATA_FINISH = 11;
	/** 该分类暂时没有数据 */
	private static final int NO_DATA_FINISH = 12;
	/** 网络异常 */
	private static final int NO_NET_FINISH = 13;

	/**
	 * Replaced on every row bind, so after binding it refers to the grid adapter of the last row
	 * drawn.
	 */
	GridViewDribsAdapter gridViewDribsAdapter;// 滴汁图片适配器
	LvdribsAdapter lvdribsAdapter;
	private Intent intent;// 意图
	private String sign;
	private String userID;
	private String pfkey;
	private String rid;
	ImageView iv_fh;// 返回键
	ImageView a_add;
	private String createTime;
	/**
	 * Year whose month list is open, or "" when none is open; comparing against it lets a second
	 * tap on the same year close the months.
	 */
	private String createTimess = "";// 接收判断已放年份
	/**
	 * Records currently shown, the same list the adapter reads; entry i belongs with gifts entry
	 * i.
	 */
	private List<Dribs> car = new ArrayList<Dribs>();
	/**
	 * Result of one getData call, handed to myHandler as the message object; set to null at the
	 * start of each load.
	 */
	private List<Dribs> new_car = new ArrayList<Dribs>();
	/**
	 * One picture list per record, in the same order as car; getView reads gifts.get(position), so
	 * gifts needs at least as many entries as car.
	 */
	private ArrayList<ArrayList<ProductDetilsInfoDribs>> gifts = new ArrayList<ArrayList<ProductDetilsInfoDribs>>();
	/**
	 * Picture list of the record currently being parsed in getData; a fresh list is made for each
	 * record.
	 */
	private ArrayList<ProductDetilsInfoDribs> pdi;
	/**
	 * Flat list of every picture of every loaded record, in load order; it is what a picture tap
	 * sends to TwosActivity.
	 */
	private ArrayList<ProductDetilsInfoDribs> pdis = new ArrayList<ProductDetilsInfoDribs>();
	// one page's pictures, collected by the loader; myHandler adds them to gifts and pdis
	private ArrayList<ArrayList<ProductDetilsInfoDribs>> new_gifts;
	/**
	 * Flat picture list of one page, built next to new_gifts and attached to the message by
	 * putPictures.
	 */
	private ArrayList<ProductDetilsInfoDribs> new_pdis;
	/**
	 * Set to 0 for a reload or 1 for a load more by loadData, then possibly changed to 3 or 4 by
	 * getData; the final value picks the message sent to myHandler.
	 */
	private int types;// 为3时为没有数据，为4时为网络异常
	RelativeLayout novalues;// 缺省页面//
	LinearLayout fillvalues;// 加载页面//
	RelativeLayout nian_fillvalues;// 年份控件//
	RelativeLayout yue_fillvalues;// 月份控件//
	MyListView lv_nian;// 年份控件
	MyListView lv_yue;// 月份控件//
	RelativeLayout rl_yue;
	RelativeLayout rl_tz;
	/**
	 * Page number sent to the server, starting at 1; a page with fewer rows than pageCount is
	 * treated as the last one.
	 */
	int pageIndex = 1;
	int pageCount = 10;
	private List<Dribstime> dribstime = new ArrayList<Dribstime>();
	/**
	 * One entry per year-month value from the time list, in response order; the month list for a
	 * year is filtered from it.
	 */
	private List<YearMonth> ymList = new ArrayList<YearMonth>();
	/**
	 * Distinct years for the year list, added each time an entry's year differs from the previous
	 * entry's year.
	 */
	private List<YearMonth> yList = new ArrayList<YearMonth>();
	/**
	 * Months of the year last opened, as returned by getMonth.
	 */
	private List<YearMonth> mlist = new ArrayList<YearMonth>();
	/**
	 * Rows of the month list; cleared and refilled each time a year is opened.
	 */
	private List<YearMonthy> llist = new ArrayList<YearMonthy>();
	List<String> parent = null;
	DribstimeAdapte dribstimeAdapte;
	DribstimeyueAdapte dribstimeyueAdapte;
	Map<String, List<String>> map = null;
	int i = 1;

	private PopupWindow window;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_dribs);
		this.pb = Z_PopuWindou.createLoadingDialog(DribsActivity.this, "");// 加载样式
		pb.show();// 进程条显示
		mList = (SingleLayoutListView) findViewById(R.id.lv_dribs_lb);
		this.userID = BaseApplication.getUserID();
		this.pfkey = BaseApplication.getPfkey();
		a_add = (ImageView) findViewById(R.id.a_add);
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		a_add.setOnClickListener(this);
		fillvalues = (LinearLayout) findViewById(R.id.fillvalues);
		novalues = (RelativeLayout) findViewById(R.id.novalue);
		nian_fillvalues = (RelativeLayout) findViewById(R.id.nian_fillvalues);
		yue_fillvalues = (RelativeLayout) findViewById(R.id.yue_fillvalues);
		lv_yue = (MyListView) findViewById(R.id.lv_yue);
		lv_nian = (MyListView) findViewById(R.id.lv_nian);

		// A fresh list is passed in and the MyAdapter constructor assigns it back to car, so car
		// and the adapter share one list from here on.
		car = new ArrayList<Dribs>();
		mAdapter = new MyAdapter(this, car);
		mList.setAdapter(mAdapter);
		// The list itself asks for the next page when scrolled to the end, through onLoadMore
		// below.
		mList.setAutoLoadMore(true);
		mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh with a connection starts again from page 1 with an empty list.
				if (BaseApplication.isNetworkConnected(DribsActivity.this)) {
					pageIndex = 1;
					car.clear();
					mAdapter.notifyDataSetChanged();
					loadData(0);
				} else {
					Toast.makeText(DribsActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// pageIndex is not changed here; loadData(1) moves to the next page on its worker
				// thread.
				if (BaseApplication.isNetworkConnected(DribsActivity.this)) {
					loadData(1);
				} else {
					Toast.makeText(DribsActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		lv_nian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a year sets the filter to the year alone, for example "2018"; the
				// records are not reloaded here, only when a month is then tapped.
				createTime = yList.get(position).getY();

				Log.e("createTimes22=", "createTimes22=" + createTime);

				// The tapped year is highlighted on each tap, whether its months are opened or
				// closed.
				dribstimeAdapte.setSeclection(position);
				dribstimeAdapte.notifyDataSetChanged();

				// Opens the months of a year other than the open one; tapping the open year again
				// closes the months and resets createTimess, so a third tap opens them again.
				if (!createTime.equals(createTimess)) {

					yue_fillvalues.setVisibility(View.VISIBLE);
					lv_yue.setVisibility(View.VISIBLE);

					createTimess = createTime;
					Log.e("44=", "44=" + createTimess);
					// Only entries of the tapped year are kept, for example "05" and "06" if
					// ymList held 2018-05, 2018-06 and 2017-12 and 2018 was tapped.
					mlist = getMonth(ymList, createTime);// 判断那个年份下的月份

					llist.clear();

					for (YearMonth ym : mlist) {
						YearMonthy mslists = new YearMonthy();
						Log.e("m=", "m=" + ym.getM());
						String nian = ym.getM();
						Log.e("nian", "nian=" + nian);
						mslists.setYue(ym.getM());
						llist.add(mslists);
						yue_fillvalues.setVisibility(View.VISIBLE);
					}
					// A new adapter is built each time, so its highlight starts with no month
					// selected.
					dribstimeyueAdapte = new DribstimeyueAdapte(DribsActivity.this, llist);
					lv_yue.setAdapter(dribstimeyueAdapte);
				} else {
					yue_fillvalues.setVisibility(View.GONE);
					lv_yue.setVisibility(View.GONE);
					createTimess = "";

					Log.e("22=", "22=" + createTimess);

				}
			}
		});

		lv_yue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped month; the adapter keeps only one selected position.
				dribstimeyueAdapte.setSeclection(position);
				dribstimeyueAdapte.notifyDataSetChanged();
				String yue = llist.get(position).getYue();
				Log.e("yue", "yue==" + yue);

				// The filter becomes year followed by month, for example "2018" + "05" gives
				// "201805".
				createTime = createTimess + yue;
				Log.e("createTime3", "createTime3==" + createTime);

				// The reload starts again from page 1; its rows and pictures replace the old ones.
				loadData(0);
			}
		});

		// The first page load is started from the success callback of this request, so it waits
		// until the default year is known.
		httptime();// 调用滴汁列表时间

	}

	/**
	 * 接口，滴汁时间
	 */
	public void httptime() {
		String url = Contants.URL_TIMELIST;
		Log.e("url=提交=", "" + url);

		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));// 签名
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				// Dismissed before parsing; the load started below may show the dialog state
				// through myHandler later.
				pb.dismiss();
				if (json == null) {
					Toast.makeText(DribsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				} else {
					// Compared as whole strings, so any difference in spacing is treated as an
					// ordinary response.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(DribsActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
								.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirming saves a User with a null login id through
										// LoginDB, then opens LoginActivity and closes this
										// screen.
										LoginDB loginbd = new LoginDB(DribsActivity.this);
										String logeid = null;
										User user = new User();
										user.setLogeId(logeid);
										loginbd.saveUser(user);
										Intent intent = new Intent(DribsActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();

									}

								}).show();
					} else {
						try {
							// If the response is not a JSON array the stack trace is printed and
							// no page is loaded.
							JSONArray list = new JSONArray(json);
							dribstime.clear();
							if (list.length() > 0) {
								ymList = new ArrayList<YearMonth>();
								yList = new ArrayList<YearMonth>();
								// "ym" is read as four year digits followed by two month digits.
								// For example, "201805" gives year "2018" and month "05". The
								// first entry's year becomes the default filter, and loadData(0)
								// below loads that year's records.
								createTime = list.getJSONObject(0).getString("ym").substring(0, 4);
								Log.e("createTime11", "createTime11==" + createTime);
								nian_fillvalues.setVisibility(View.VISIBLE);
								// Starts as "-1" so the first entry always begins a new year.
								String y = "-1";
								for (int i = 0; i < list.length(); i++) {
									YearMonth ym = new YearMonth();
									JSONObject obj = list.getJSONObject(i);
									Log.e("obj==", "" + obj);
									// Years are grouped only while they come in a row; the same
									// year later in the response, after another year, gets a
									// second entry in yList.
									if (!y.equals(obj.getString("ym").substring(0, 4))) {

										YearMonth y_ = new YearMonth();
										y_.setY(obj.getString("ym").substring(0, 4));
										y = obj.getString("ym").substring(0, 4);
										Log.e("y==", "" + y);
										// parent and map are made anew on each pass, so after the
										// loop they hold only the last year and the last month
										// read.
										parent = new ArrayList<String>();
										parent.add(y);
										yList.add(y_);
									}
									ym.setY(obj.getString("ym").substring(0, 4));
									ym.setM(obj.getString("ym").substring(4, 6));
									map = new HashMap<String, List<String>>();
									List<String> lists = new ArrayList<String>();
									lists.add(obj.getString("ym").substring(4, 6));
									map.put("parent1", lists);
									Log.e("m==", "" + obj.getString("ym").substring(4, 6));
									ymList.add(ym);
								}
							} else {
								// With no time entries the year panel is hidden, createTime keeps
								// its earlier value, and a load is still started below.
								nian_fillvalues.setVisibility(View.GONE);

							}
							// The load runs on a worker thread, so it may finish before or after
							// the year adapter below is set.
							loadData(0);
							// The adapter's selection starts at 0, so the first year is
							// highlighted, which matches the default createTime.
							dribstimeAdapte = new DribstimeAdapte(DribsActivity.this, yList);
							lv_nian.setAdapter(dribstimeAdapte);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}

			}

			@Override
			public void onFailure(String json) {
				// No page load is started on failure, so only the loading dialog is taken down.
				pb.dismiss();
				Toast.makeText(DribsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});

	}

	// 弹出popupwindow
	private void showPopupWindows(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_ckm_dribs, null);
		window = new PopupWindow(contentView, 100, 100);
		// A background is set so that outside touches, enabled on the next line, can dismiss the
		// popup.
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.update();
		window.dismiss();

		int[] location = new int[2];
		// Screen coordinates of the anchor view: x in location[0], y in location[1].
		view.getLocationOnScreen(location);
		window.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1]);
		lv_yue = (MyListView) contentView.findViewById(R.id.lv_ckm_dirbs);

		lv_yue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String yue = llist.get(position).getYue();
				Log.e("yue", "yue==" + yue);
			}
		});

	}

	/**
	 * Returns the entries of rs whose year equals y, in their original order, or an empty list
	 * when none match; y must not be null because equals is called on it.
	 */
	private List<YearMonth> getMonth(List<YearMonth> rs, String y) {
		List<YearMonth> rs_ = new ArrayList<YearMonth>();
		for (YearMonth ym_ : rs) {
			if (y.equals(ym_.getY())) {
				System.out.println(ym_.getM());
				rs_.add(ym_);
			}
		}

		return rs_;
	}

	/**
	 * Binds one record per row: the first ten characters of its time, its title, content, picture
	 * grid and delete button.
	 */
	class MyAdapter extends BaseAdapter {

		/** 上下文 */
		private Context context;
		private LayoutInflater myInflater;
		/**
		 * Public so myHandler can append a loaded page to it directly; it is the same list as car.
		 */
		public List<Dribs> com_2 = new ArrayList<Dribs>();

		/**
		 * After this constructor runs, car, com_2 and schemeinf all refer to the same list. So
		 * clearing or appending to car in myHandler changes what the adapter shows.
		 */
		public MyAdapter(DribsActivity context, List<Dribs> schemeinf) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			com_2 = schemeinf;
			if (schemeinf == null) {
				car = new ArrayList<Dribs>();
			} else {
				car = schemeinf;
			}
		}

		/**
		 * 获取适配器中数据源项的数量
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			// Counts car, so a row exists for each record in car.
			return car.size();
		}

		/**
		 * 获取数据项
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return car.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 创建视图，position显示第几个视图，
		// convertView参数用于将之前加载好的布局进行缓存，以便之后可以进行重用
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The adapter position is captured as final so the delete callback below acts on this
			// row's record.
			final Dribs dribs = car.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_liebiao_dribs, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.tv_sj);
				holder.title = (TextView) convertView.findViewById(R.id.tv_bt);
				holder.nr = (TextView) convertView.findViewById(R.id.tv_nr);
				holder.sc = (ImageView) convertView.findViewById(R.id.tv_sc);
				holder.listview_item_gridview = (MyGridView) convertView.findViewById(R.id.dribe_item_gridview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Keeps the first ten characters of createTime; a shorter value throws an index
			// exception.
			holder.time.setText(car.get(position).getCreateTime().substring(0, 10));
			holder.title.setText(car.get(position).getTitle());
			holder.nr.setText(car.get(position).getContent());

			// The grid gets this row's picture list from gifts at the same position as the record
			// in car.
			gridViewDribsAdapter = new GridViewDribsAdapter(DribsActivity.this, gifts.get(position));
			holder.listview_item_gridview.setAdapter(gridViewDribsAdapter);

			holder.listview_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Any picture tap sends the whole pdis list, the pictures of every loaded
					// record, and only when at least one picture is loaded.
					if (pdis.size() != 0) {
						if (isNetworkAvailable(DribsActivity.this)) {
							intent = new Intent(DribsActivity.this, TwosActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("img", pdis);

							// TwosActivity receives the picture list under the extra key "iamge".
							intent.putExtra("iamge", pdis);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
						}
					}
					;

				}
			});

			// Delete asks for confirmation first; on "是" with a network it stores this row's rid
			// and calls httplist_sc, which reads that rid.
			holder.sc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new AlertDialog.Builder(DribsActivity.this).setTitle("删除记录").setMessage("您确认要删除记录?")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (isNetworkAvailable(DribsActivity.this)) {
										pb.show();
										rid = car.get(position).getRid();
										Log.e("rid00==", "rid00-" + rid);
										httplist_sc();
									} else {
										Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
									}
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
				}
			});
			return convertView;
		}

		class ViewHolder {
			// 时间
			TextView time;
			// 标题
			TextView title;
			// 内容
			TextView nr;
			// 删除滴汁
			ImageView sc;
			// 图片
			MyGridView listview_item_gridview;
		}
	}

	/**
	 * Posts the stored rid with the usual signed parameters; a "flag" of "1" shows the message and
	 * reloads from page 1, "4" only shows the message, and other flags do nothing.
	 */
	private void httplist_sc() {
		String url = Contants.URL_DRIBSLBSX;
		Log.e("url=提交=", "" + url);

		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));// 签名
		requestParams.put("rid", rid);
		Log.e("requestParams==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					try {
						Log.e("json=", "json=" + json);
						if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(DribsActivity.this).setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											LoginDB loginbd = new LoginDB(DribsActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(DribsActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();

										}

									}).show();
						} else {
							JSONObject object = new JSONObject(json);
							Log.e("object=", "object=" + object);

							// getString throws JSONException when "flag" or "msg" is absent; the
							// catch below then prints the trace and nothing else happens.
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							Log.e("flag=", "" + flag);
							if (flag.equals("1")) {
								Toast.makeText(DribsActivity.this, msg, Toast.LENGTH_SHORT).show();
								// After a delete, loading starts again from the first page, and the
								// loading dialog stays up until the handler dismisses it.
								loadData(0);
								pb.show();
							}
							if (flag.equals("4")) {
								Toast.makeText(DribsActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(DribsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(DribsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Holds the text view of one year row.
	 */
	public final class ViewHolde {
		public TextView tv_time;
	}

	/**
	 * Year list adapter; clickTemp starts at 0, so the first year is highlighted until another is
	 * chosen.
	 */
	private class DribstimeAdapte extends BaseAdapter {
		private Context context;
		private int clickTemp = 0;
		private LayoutInflater myInflater;
		private List<YearMonth> list;

		public DribstimeAdapte(DribsActivity view, List<YearMonth> list) {
			myInflater = LayoutInflater.from(view);
			context = view;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Only records the position; the caller must call notifyDataSetChanged for the highlight
		 * to move.
		 */
		public void setSeclection(int position) {
			clickTemp = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolde holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_time, null);
				holder = new ViewHolde();
				holder.tv_time = (TextView) convertView.findViewById(R.id.time_a);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolde) convertView.getTag();
			}

			holder.tv_time.setText(list.get(position).getY());

			// Both branches set a background, so a recycled row never keeps the highlight of the
			// row it last showed.
			if (clickTemp == position) {
				holder.tv_time.setBackgroundResource(R.drawable.fby_d_year);
			} else {
				holder.tv_time.setBackgroundResource(R.drawable.fby_year);

			}

			return convertView;
		}

	}

	// 实现自定义适配器，给该控件加载数据
	private class DribstimeyueAdapte extends BaseAdapter {
		private Context context;
		private int clickTempyue = -1;
		private LayoutInflater myInflater;
		private List<YearMonthy> list;

		public DribstimeyueAdapte(DribsActivity view, List<YearMonthy> list) {
			myInflater = LayoutInflater.from(view);
			context = view;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public void setSeclection(int position) {
			clickTempyue = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoldes holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_yue, null);
				holder = new ViewHoldes();
				holder.tv_yue = (TextView) convertView.findViewById(R.id.yue_a);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldes) convertView.getTag();
			}

			holder.tv_yue.setText(list.get(position).getYue());

			if (clickTempyue == position) {
				holder.tv_yue.setBackgroundResource(R.drawable.fby_d_month);
			} else {
				holder.tv_yue.setBackgroundResource(R.drawable.fby_month);

			}

			return convertView;
		}

	}

	/**
	 * Holds the text view of one month row.
	 */
	public final class ViewHoldes {
		public TextView tv_yue;
	}

	/**
	 * 加载数据
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 当加载完成时
			case LOAD_DATA_FINISH:

				if (mAdapter != null) {
					// The page, its picture lists and its flat pictures are appended in the same
					// order, which keeps gifts aligned with car.
					mAdapter.com_2.addAll((ArrayList<Dribs>) msg.obj);
					gifts.addAll((ArrayList<ArrayList<ProductDetilsInfoDribs>>) msg.getData().getSerializable("gifts"));
					pdis.addAll((ArrayList<ProductDetilsInfoDribs>) msg.getData().getSerializable("pdis"));
					mAdapter.notifyDataSetChanged();
				}

				// 返回条数不足一页时没有更多数据
				if (((ArrayList<Dribs>) msg.obj).size() < pageCount) {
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
					// car (the same list as com_2) now holds the new page, changed on this thread only.
					car.clear();
					car.addAll((ArrayList<Dribs>) msg.obj);
					gifts.clear();
					gifts.addAll((ArrayList<ArrayList<ProductDetilsInfoDribs>>) msg.getData().getSerializable("gifts"));
					pdis.clear();
					pdis.addAll((ArrayList<ProductDetilsInfoDribs>) msg.getData().getSerializable("pdis"));
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				}

				// 当返回没有达到pageCount时
				if (((ArrayList<Dribs>) msg.obj).size() < pageCount) {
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
			// Shows the empty page and hides the list.
			case NO_DATA_FINISH:
				pb.dismiss();
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			case NO_NET_FINISH:
				Toast.makeText(DribsActivity.this, "网络连接异常", 500).show();
				pb.dismiss();
				// A failed load more keeps the list and steps pageIndex back, for example from 3
				// to 2, so the next load more asks for page 3 again; a failed first page shows the
				// empty page.
				if (pageIndex > 1) {
					pageIndex--;
					mList.onLoadMoreComplete();
					break;
				}
				novalues.setVisibility(View.VISIBLE);
				fillvalues.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Type 0 reloads from page 1, whose rows then replace car's. Type 1 asks for the next page. The network call
	 * runs on a new thread, and the result is posted to myHandler on the main thread.
	 */
	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				// One load runs at a time, so loads do not share page state or pictures.
				synchronized (DribsActivity.this) {
				// 进行网络请求
				// Cleared at the start of each load so a previous page's result is not reported again.
				new_car = null;
				Message _Msg;

				switch (type) {
				// 当type为0，也就是第一次获取数据的时候
				case 0:
					// A reload always restarts at page 1, whatever page was reached before.
					pageIndex = 1;
					types = 0;
					// 获取数据
					try {
						new_car = getData();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;

				// 当type为1的时候，加载更多时候的数据
				case 1:
					// Moves to the next page before the request, so getData asks for it.
					pageIndex += 1;
					types = 1;
					try {
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}

				// getData may have changed types to 3 or 4, which selects the empty-page or
				// network-error message instead of a page.
				if (types == 0) {

					// The page travels as the message object and its pictures as the message data,
					// so the handler reads exactly this load's result.
					_Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH, new_car);
					putPictures(_Msg);
					myHandler.sendMessage(_Msg);
				} else if (types == 1) {

					_Msg = myHandler.obtainMessage(LOAD_DATA_FINISH, new_car);
					putPictures(_Msg);
					myHandler.sendMessage(_Msg);
				} else if (types == 3) {
					_Msg = myHandler.obtainMessage(NO_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				} else if (types == 4) {
					_Msg = myHandler.obtainMessage(NO_NET_FINISH, 0);
					myHandler.sendMessage(_Msg);
				}
				}

			};
		}.start();
	}

	/** Attaches the page's pictures to its message, so a later load cannot replace them first. */
	private void putPictures(Message msg) {
		Bundle data = new Bundle();
		// getData makes new lists on each call that gets a response, so a later load fills other
		// lists than the ones attached here.
		data.putSerializable("gifts", new_gifts);
		data.putSerializable("pdis", new_pdis);
		msg.setData(data);
	}

	/**
	 * Parses one page into new_car and each record's images into new_gifts and new_pdis (myHandler
	 * adds them to car, gifts and pdis). It returns null when there was no response.
	 */
	private List<Dribs> getData() throws Exception {
		// Requests the page at pageIndex of pageCount rows for the current createTime filter.
		String result = Contants.PostActivityDribsList(userID, pfkey, sign, createTime, pageIndex, pageCount);
		if (result != null) {
			try {
				// Fresh lists for every response, so pages already handed to myHandler are not
				// changed.
				new_car = new ArrayList<Dribs>();
				new_gifts = new ArrayList<ArrayList<ProductDetilsInfoDribs>>();
				new_pdis = new ArrayList<ProductDetilsInfoDribs>();
				if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")) {
					// The dialog is shown on the main thread through myHandler.post; new_car stays
					// empty and types stays 0 or 1, so an empty page is still sent.
					myHandler.post(new AlertDialog.Builder(this).setTitle(R.string.title).setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd = new LoginDB(DribsActivity.this);
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent(DribsActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();

								}

							})::show);
				} else {
					Log.e("result=", "result00==" + result);
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						Dribs info = new Dribs();
						JSONObject obj = array.getJSONObject(i);
						info.setRid(obj.getString("rid"));
						info.setTitle(obj.getString("title"));
						info.setContent(obj.getString("content"));
						info.setRid(obj.getString("rid"));
						info.setCreateTime(obj.getString("createTime"));

						// Each record carries its pictures as a string in "bbbiList", parsed here
						// as a nested JSON array with "imageurl" and "smallImageurl" in each item.
						String bbbiList = obj.getString("bbbiList");
						JSONArray mtgiLists = new JSONArray(bbbiList);
						// A list is made even when the record has no pictures, so new_gifts gets
						// exactly one entry per record and stays parallel with new_car.
						pdi = new ArrayList<ProductDetilsInfoDribs>();
						if (mtgiLists.length() > 0) {

							for (int j = 0; j < mtgiLists.length(); j++) {
								ProductDetilsInfoDribs infos = new ProductDetilsInfoDribs();

								JSONObject objs = mtgiLists.getJSONObject(j);
								infos.setImageurl(objs.getString("imageurl"));
								infos.setSmallImageurl(objs.getString("smallImageurl"));

								pdi.add(infos);
								// Each picture goes both to its record's list and to the page's
								// flat list.
								new_pdis.add(infos);

							}
						}
						new_gifts.add(pdi);
						// Picture list and record are added together at the end of a pass, so a
						// parse error inside a record leaves the two lists the same length.
						new_car.add(info);

					}
					// The empty page is shown only when this page and everything loaded so far are
					// both empty (a reload drops what was loaded). An empty later page keeps the list.
					if (new_car.isEmpty() && (types == 0 || car.isEmpty())) {
						types = 3;
					}
				}
			} catch (JSONException e) {
				// On a parse error the records read so far are still returned and types is left as
				// it was.
				e.printStackTrace();
			}
		} else {
			// No response is reported as a network error through NO_NET_FINISH.
			types = 4;
			new_car = null;
		}
		return new_car;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.a_add:
			// 点击进入添加滴汁界面
			if (isNetworkAvailable(this)) {
				intent = new Intent(this, DribsAddActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}

			break;
		}
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param activity
	 * @return
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
