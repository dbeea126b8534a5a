/*
 * Loads two paged lists of works from the server and shows them as the pages of a ViewPager, with
 * per-work picture grids, like and unlike buttons, comment links and, on the second list,
 * deletion. For each list a loadData method starts a thread that calls its getData method to fetch
 * and parse one page, then sends a message to that list's Handler. On the main thread the Handler
 * replaces or appends the rows and picture lists and updates the footer and empty view. Like,
 * unlike and delete report success by reloading page one, and returning from any child screen
 * reloads both lists.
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
import android.support.v4.view.ViewPager;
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
import com.example.zaowushaonian_android.adapter.GridViewWorksAllAdapter;
import com.example.zaowushaonian_android.adapter.GridViewWorksMyAdapter;
import com.example.zaowushaonian_android.adapter.ViewAdapter;
import com.example.zaowushaonian_android.brad.WorksAll;
import com.example.zaowushaonian_android.brad.WorksMy;
import com.example.zaowushaonian_android.brad.Worksallxq;
import com.example.zaowushaonian_android.brad.Worksmyxq;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with two swipeable tabs, all works and my works, each a pull-to-refresh list loaded page
 * by page from the server. Each tab has its own page number (pageIndex, pageIndexmy); both share
 * one loading dialog pb.
 */
public class IndividualWorksActivity extends Activity implements View.OnClickListener {
	/**
	 * Session values from BaseApplication, with sign derived from userID and pfkey by RSAUtils;
	 * every request sends all three. myrid names the work targeted by the my-list like, unlike and
	 * delete calls, allrid the one for the all-list like and unlike calls; each is set just before
	 * its request starts.
	 */
	String pfkey,userID,sign,rid,myrid,allrid;
	private Intent intent;
	/**
	 * Message codes shared by both handlers: 10 appends a page, 11 replaces the rows with page
	 * one, 12 shows the empty view and 13 reports that no response arrived. The loader threads
	 * pick one from typesall or typesmy after getData returns.
	 */
	private static final int LOAD_DATA_FINISH = 10;// 加载更多
	private static final int REFRESH_DATA_FINISH = 11;// 刷新
	private static final int NO_DATA_FINISH = 12;// 没有数据
	private static final int NO_NET_FINISH = 13;// 没有网络

	ImageView a_all, a_my, iv_fh,zuopin_a;
	ImageView best_1, best_2, best_3;
	RelativeLayout rl_tz;
	// 选项卡控件的适配器
	private ViewAdapter viewAdapter;
	
	// 选项卡控件
	private ViewPager favoritesViewPager;
	// 全部作品tab view
	private View qbView;
	// 我的作品tab view
	private View myView;
	// ViewPager内容view的集合
	private List<View> viewList = null;

	private MyAdapter mAdapter;
	/** 页面是否在滑动 */
	private boolean in1;

	/**
	 * 全部作品列表
	 */
	SingleLayoutListView lv_qb ;

	/**
	 * Rows shown by the all-works tab; MyAdapter reads this field by position in getView and
	 * getCount, and myHandler clears and refills or extends it on the main thread.
	 */
	private List<WorksAll> carall = new ArrayList<WorksAll>();
	/**
	 * Page parsed by the loader thread; the handler receives it as the message object rather than
	 * reading this field.
	 */
	private List<WorksAll> new_carall = new ArrayList<WorksAll>();

	/**
	 * 我的作品列表
	 */
	SingleLayoutListView lv_wd ;

	/**
	 * Rows of the my-works tab, read by MyAdaptermy and changed only by myHandlermy; new_carmy is
	 * the page buffer filled by getDatamy.
	 */
	private List<WorksMy> carmy = new ArrayList<WorksMy>();
	private List<WorksMy> new_carmy = new ArrayList<WorksMy>();
	private MyAdaptermy mAdaptermy;

	/**
	 * The page of each tab. Each loader sets its own to 1 on refresh and increments it before
	 * loading more.
	 */
	int pageIndex = 1, pageIndexmy = 1;

	/**
	 * Page size sent with each request; a page with fewer rows is taken as the last, e.g. 7 rows
	 * makes the handler call noMaorMessage, while exactly 10 leaves loading more open.
	 */
	int pageCount = 10;
	/**
	 * Outcome of the latest all-works load: 0 refresh, 1 load more, 3 nothing to show, 4 no
	 * response. loadDataall sets 0 or 1, getDataall may overwrite it with 3 or 4, and the loader
	 * thread picks the message code from the final value.
	 */
	private int typesall;
	private int typesmy;

	/**
	 * Last like and unlike tasks of each tab; each call replaces the reference with a newly
	 * started task.
	 */
	private AsyncTask<Void, Void, String> task = null;
	private AsyncTask<Void, Void, String> tasks = null;
	private AsyncTask<Void, Void, String> taskmy = null;
	private AsyncTask<Void, Void, String> taskmys = null;

	/**
	 * One inner list per work, in parse order. MyAdaptermy.getView reads it with
	 * the row position, so myHandlermy refills it with the rows when the works are reloaded from
	 * page one. The loader collects each page's pictures in new_gifts and new_pdis.
	 */
	private ArrayList<ArrayList<Worksmyxq>> gifts = new ArrayList<ArrayList<Worksmyxq>>();
	/**
	 * Filled by getDatamy on the loader thread and copied into gifts and pdis by myHandlermy, so
	 * the shown lists change only on the main thread.
	 */
	private ArrayList<ArrayList<Worksmyxq>> new_gifts = new ArrayList<ArrayList<Worksmyxq>>();
	private ArrayList<Worksmyxq> new_pdis = new ArrayList<Worksmyxq>();
	/**
	 * Flat list of every picture of every loaded my-work, in parse order; a tap on any picture in
	 * any row passes this whole list to TwomyActivity.
	 */
	private ArrayList<Worksmyxq> pdis = new ArrayList<Worksmyxq>();
	/**
	 * Picture list of the row being parsed; a fresh list per row keeps each gifts entry separate.
	 */
	private ArrayList<Worksmyxq> pdi;
	/**
	 * Reassigned on every getView call with a grid adapter for that row's pictures.
	 */
	GridViewWorksMyAdapter gridViewWorksMyAdapter;

	/**
	 * Counterparts of gifts, pdis and their page buffers for the all-works tab, kept aligned with
	 * carall in the same way by getDataall and myHandler.
	 */
	private ArrayList<ArrayList<Worksallxq>> giftsa = new ArrayList<ArrayList<Worksallxq>>();
	private ArrayList<Worksallxq> pdisa = new ArrayList<Worksallxq>();
	private ArrayList<ArrayList<Worksallxq>> new_giftsa = new ArrayList<ArrayList<Worksallxq>>();
	private ArrayList<Worksallxq> new_pdisa = new ArrayList<Worksallxq>();
	private ArrayList<Worksallxq> pdia;
	GridViewWorksAllAdapter gridViewWorksAllAdapter;

	/**
	 * Empty-state view and content container of the all-works tab; the handlers show one and hide
	 * the other.
	 */
	private RelativeLayout novalue_all;
	LinearLayout fillvalues_kcb;

	private RelativeLayout novalue_my;
	LinearLayout fillvalues_my;
	/**
	 * Loading dialog shared by both tabs and by the like, unlike and delete requests; whichever
	 * completes dismisses it, regardless of who showed it.
	 */
	private Dialog pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_individualworks);
		intent = getIntent();
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		// The request signature is computed from the session values; onActivityResult recomputes
		// it when a child screen returns.
		sign = RSAUtils.getSign(userID, pfkey);

		// 返回按钮
		iv_fh = (ImageView) this.findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		// 添加作品
		zuopin_a = (ImageView) this.findViewById(R.id.zuopin_a);
		zuopin_a.setOnClickListener(this);

		userID = BaseApplication.getUserID();// 用户id
		pfkey = BaseApplication.getPfkey();// 用户pfkei
		// Shown before the tab views start their first loads; the handlers dismiss it when a page,
		// an empty result or a failure arrives.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();// 弹出加载框
		a_all = (ImageView) this.findViewById(R.id.b_works_qb);
		a_my = (ImageView) this.findViewById(R.id.b_works_wd);
		// Both tab buttons share listener, which switches the pager; swiping instead reaches
		// onPageSelected, which restyles them.
		a_all.setOnClickListener(listener);
		a_my.setOnClickListener(listener);

		// Building the two tab views also creates the adapters and starts the first load of each
		// list, so both requests are under way before the pager is set up. The order in viewList
		// makes page 0 all works and page 1 my works.
		viewList = new ArrayList<View>();
		viewList.add(getwarehouseView());
		viewList.add(getalarmView());
		favoritesViewPager = (ViewPager) findViewById(R.id.favoritesViewPager_kcb);
		viewAdapter = new ViewAdapter(viewList);
		favoritesViewPager.setAdapter(viewAdapter);
		// 当ViewPager中页面的状态发生改变时调用

		favoritesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is the pager's idle state, so in1 is true only while a drag or settle is
				// in progress.
				if (arg0 != 0) {
					// 在滑动
					in1 = true;
				} else {
					// 停止滑动之后会再次调用并且arg0是0
					in1 = false;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 and 1 exist; each swaps the two buttons' background drawables so
				// the selected tab looks distinct.
				if (arg0 == 0) {
					a_all.setBackgroundResource(R.drawable.h_c_btn_all);
					a_my.setBackgroundResource(R.drawable.h_c_btn_personalw);
				} else if (arg0 == 1) {

					a_all.setBackgroundResource(R.drawable.h_c_btn_allw);
					a_my.setBackgroundResource(R.drawable.h_c_btn_personal);
				}
			}

		});
	}

	/**
	 * 加载全部作品
	 */
	public void loadDataall(final int typeall) {
		// The field is cleared on the caller's thread as well; the worker clears it again before
		// getDataall, and the parsed page reaches the handler as the message object.
		new_carall = null;
		new Thread() {
			public void run() {
				new_carall = null;
				// 0 reloads from page one, 1 advances pageIndex before fetching so getDataall asks
				// for the next page; myHandler undoes that step on failure. Exceptions other than
				// JSON ones are caught here, and new_carall is sent as it stands.
				switch (typeall) {
				case 0:
					pageIndex = 1;
					typesall = 0;
					try {
						new_carall = getDataall();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case 1:
					pageIndex++;
					typesall = 1;
					try {
						new_carall = getDataall();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// A 3 or 4 written by getDataall takes precedence over the requested type, e.g. a
				// refresh with no response sends 13 and an empty refresh sends 12.
				if (typesall == 0) {
					Message _Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH,
							new_carall);
					myHandler.sendMessage(_Msg);
				} else if (typesall == 1) {
					Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH,
							new_carall);
					myHandler.sendMessage(_Msg);
				} else if (typesall == 3) {
					Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH,
							new_carall);
					myHandler.sendMessage(_Msg);
				} else if (typesall == 4) {
					// Nothing is attached for 13; the handler only adjusts pageIndex and the
					// views.
					Message _Msg = myHandler.obtainMessage(NO_NET_FINISH, 0);
					myHandler.sendMessage(_Msg);
				}

			}
		}.start();

	}

	/**
	 * 加载我的作品
	 */
	public void loadDatamy(final int typemy) {
		// Same flow as loadDataall for the my-works tab, using pageIndexmy, typesmy, getDatamy and
		// myHandlermy.
		new_carmy = null;
		new Thread() {
			public void run() {
				new_carmy = null;
				switch (typemy) {
				case 0:
					pageIndexmy = 1;
					typesmy = 0;
					try {
						new_carmy = getDatamy();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case 1:
					pageIndexmy++;
					typesmy = 1;
					try {
						new_carmy = getDatamy();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
				// Example: a load more that comes back empty while carmy already has rows keeps
				// typesmy at 1, so 10 is sent with an empty list and the handler calls
				// noMaorMessage.
				if (typesmy == 0) {
					Message my_Msg = myHandlermy.obtainMessage(
							REFRESH_DATA_FINISH, new_carmy);
					myHandlermy.sendMessage(my_Msg);
				} else if (typesmy == 1) {
					Message my_Msg = myHandlermy.obtainMessage(LOAD_DATA_FINISH,
							new_carmy);
					myHandlermy.sendMessage(my_Msg);
				} else if (typesmy == 3) {
					Message my_Msg = myHandlermy.obtainMessage(NO_DATA_FINISH,
							new_carmy);
					myHandlermy.sendMessage(my_Msg);
				} else if (typesmy == 4) {
					Message _Msg = myHandlermy.obtainMessage(NO_NET_FINISH, 0);
					myHandlermy.sendMessage(_Msg);
				}

			}
		}.start();

	}
	/**
	 * Created with the activity, so it runs on the main thread and applies the loader thread's
	 * messages to the my-works adapter and list controls. Its post queue also shows the
	 * session-expired dialog built in getDatamy.
	 */
	private Handler myHandlermy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// mAdaptermy is set in getalarmView before its first loadDatamy call and in
				// onActivityResult before the reload.
				if (null != mAdaptermy) {
					// On refresh, the page just loaded and its pictures replace the adapter's rows.
					carmy.clear();
					carmy.addAll((ArrayList<WorksMy>) msg.obj);
					gifts.clear();
					gifts.addAll(new_gifts);
					pdis.clear();
					pdis.addAll(new_pdis);
					mAdaptermy.notifyDataSetChanged();
					pb.dismiss();
				}
				// The size decides the footer: fewer than pageCount rows is taken as the last
				// page, so noMaorMessage is called besides onRefreshComplete; a full page only
				// ends the refresh. Both branches show the content view.
				ArrayList<WorksMy> commy_size = (ArrayList<WorksMy>) msg.obj;
				if (commy_size.size() < pageCount) {
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					novalue_my.setVisibility(LinearLayout.GONE);
					pb.dismiss();
					lv_wd.onRefreshComplete();// 清除顶部
					lv_wd.noMaorMessage();
				} else {
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					novalue_my.setVisibility(LinearLayout.GONE);
					pb.dismiss();
					lv_wd.onRefreshComplete();
				}
				break;
			// Sent only when nothing was loaded on a refresh or with no earlier rows, so the empty
			// view replaces the content.
			case NO_DATA_FINISH:
				pb.dismiss();
				novalue_my.setVisibility(LinearLayout.VISIBLE);
				fillvalues_my.setVisibility(LinearLayout.GONE);
				break;
			case LOAD_DATA_FINISH:
				if (null != mAdaptermy) {
					// commy is the same list object as carmy, given to the constructor, so
					// appending here extends what getView reads; gifts and pdis are extended in
					// the same order to keep row positions aligned.
					mAdaptermy.commy.addAll((ArrayList<WorksMy>) msg.obj);
					gifts.addAll(new_gifts);
					pdis.addAll(new_pdis);
					mAdaptermy.notifyDataSetChanged();
				}
				ArrayList<WorksMy> commy_size2 = (ArrayList<WorksMy>) msg.obj;
				// A short page, e.g. 3 rows, calls noMaorMessage instead of onLoadMoreComplete.
				if (commy_size2.size() < pageCount) {
					lv_wd.noMaorMessage();
					novalue_my.setVisibility(LinearLayout.GONE);
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					pb.dismiss();

				} else {
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					novalue_my.setVisibility(LinearLayout.GONE);
					pb.dismiss();
					lv_wd.onLoadMoreComplete();
				}
				break;
			case NO_NET_FINISH:
				pb.dismiss();
				// A failed load more is undone: pageIndexmy was incremented before the fetch, so
				// it steps back, e.g. 3 to 2, and the next load more asks for page 3 again. A
				// failed first-page load shows the empty view.
				if (pageIndexmy > 1) {
					pageIndexmy--;
					lv_wd.onLoadMoreComplete();
					break;
				}
				novalue_my.setVisibility(LinearLayout.VISIBLE);
				fillvalues_my.setVisibility(LinearLayout.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Counterpart of myHandlermy for the all-works tab, using mAdapter, carall, giftsa, pdisa and
	 * lv_qb.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (null != mAdapter) {
					carall.clear();
					carall.addAll((ArrayList<WorksAll>) msg.obj);
					giftsa.clear();
					giftsa.addAll(new_giftsa);
					pdisa.clear();
					pdisa.addAll(new_pdisa);
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				}
				ArrayList<WorksAll> com_size = (ArrayList<WorksAll>) msg.obj;
				if (com_size.size() < pageCount) {
					fillvalues_kcb.setVisibility(LinearLayout.VISIBLE);
					novalue_all.setVisibility(LinearLayout.GONE);
					pb.dismiss();
					lv_qb.onRefreshComplete();// 清除顶部
					lv_qb.noMaorMessage();
				} else {
					fillvalues_kcb.setVisibility(LinearLayout.VISIBLE);
					novalue_all.setVisibility(LinearLayout.GONE);
					pb.dismiss();
					lv_qb.onRefreshComplete();
				}
				break;
			case NO_DATA_FINISH:
				pb.dismiss();
				fillvalues_kcb.setVisibility(LinearLayout.GONE);
				novalue_all.setVisibility(LinearLayout.VISIBLE);
				break;
			case LOAD_DATA_FINISH:
				if (null != mAdapter) {
					// com_2 is carall's list, so rows and giftsa grow in step.
					mAdapter.com_2.addAll((ArrayList<WorksAll>) msg.obj);
					giftsa.addAll(new_giftsa);
					pdisa.addAll(new_pdisa);
					mAdapter.notifyDataSetChanged();
				}
				ArrayList<WorksAll> com_size2 = (ArrayList<WorksAll>) msg.obj;
				if (com_size2.size() < pageCount) {
					lv_qb.noMaorMessage();
					novalue_all.setVisibility(LinearLayout.GONE);
					fillvalues_kcb.setVisibility(LinearLayout.VISIBLE);
					pb.dismiss();
				} else {
					fillvalues_kcb.setVisibility(LinearLayout.VISIBLE);
					novalue_all.setVisibility(LinearLayout.GONE);
					pb.dismiss();
					lv_qb.onLoadMoreComplete();
				}
				break;
			case NO_NET_FINISH:
				// Unlike the my-works handler, a network toast is shown here before the same
				// rollback.
				Toast.makeText(IndividualWorksActivity.this, "网络连接异常", 500)
						.show();
				pb.dismiss();
				// Only a failed load more leaves pageIndex above 1, since refresh resets it to 1
				// first.
				if (pageIndex > 1) {
					pageIndex--;
					lv_qb.onLoadMoreComplete();
					break;
				}
				novalue_all.setVisibility(LinearLayout.VISIBLE);
				fillvalues_kcb.setVisibility(LinearLayout.GONE);
				break;
			}
		}
	};

	/**
	 * Runs on the loader thread. It fetches one page of my works at the current pageIndexmy. A null
	 * response sets typesmy to 4 and returns null. An empty result on a reload or with nothing
	 * loaded before sets typesmy to 3. A response that fails to parse as JSON returns whatever was
	 * collected before the failure.
	 */
	private List<WorksMy> getDatamy() throws Exception {
		String result = null;
		Log.e("100=", "100==" + pageCount);
		// Blocking request for one page; a null result sets typesmy to 4 below.
		result = Contants.PostActivityWorksMy(userID, pfkey, sign, pageIndexmy,
				pageCount);// 我的
		if (result != null) {
			Log.e("result100=", "result100==" + result);
			try {
				// Fresh buffers on each call keep one page's rows and pictures apart from the
				// previous page's; the handler copies them into the shown lists.
				new_carmy = new ArrayList<WorksMy>();
				new_gifts = new ArrayList<ArrayList<Worksmyxq>>();
				new_pdis = new ArrayList<Worksmyxq>();
				// The server reports an expired session with one of these two exact bodies. The
				// dialog is posted to the handler so it is shown on the main thread; this method
				// then returns an empty list with typesmy unchanged, so a refresh still replaces
				// the rows with nothing.
				if (result.equals("{\"pfKey\" : \"4\"}")
						|| result.equals("{\"sign\" : \"4\"}")) {
					myHandlermy.post(new AlertDialog.Builder(IndividualWorksActivity.this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Confirming stores a User with a null login id
											// through LoginDB, then opens LoginActivity and closes
											// this screen.
											LoginDB loginbd = new LoginDB(
													IndividualWorksActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													IndividualWorksActivity.this,
													LoginActivity.class);
											startActivity(intent);
											IndividualWorksActivity.this
													.finish();
										}
									})::show);

				} else {
					JSONObject object = new JSONObject(result);

					// The value is discarded, but getString throws JSONException when total is
					// missing, which ends parsing and returns the empty list.
					object.getString("total");

					// rows is read as text and re-parsed as an array; each element must carry
					// every field read below or parsing stops at that element.
					String rows = object.getString("rows");
					JSONArray arraymy = new JSONArray(rows);
					for (int i = 0; i < arraymy.length(); i++) {
						WorksMy infomy = new WorksMy();
						JSONObject objmy = arraymy.getJSONObject(i);
						infomy.setRid(objmy.getString("rid"));
						infomy.setNickName(objmy.getString("nickName"));
						infomy.setImageurl(objmy.getString("imageurl"));
						infomy.setContent(objmy.getString("content"));
						infomy.setCreateTime(objmy.getString("createTime"));

						infomy.setReplys(objmy.getString("replys"));
						infomy.setLikes(objmy.getString("likes"));
						infomy.setIsLike(objmy.getString("isLike"));

						// wibList holds the work's pictures, each with height, width,
						// smallImageurl and imageurl.
						String wibList = objmy.getString("wibList");

						// 我的个人作品图片

						JSONArray list = new JSONArray(wibList);
						pdi = new ArrayList<Worksmyxq>();
						// Every work adds one entry to gifts, empty when it has no pictures, so
						// gifts stays in step with the rows.
						if (list.length() > 0) {

							for (int j = 0; j < list.length(); j++) {
								Worksmyxq infos = new Worksmyxq();
								JSONObject objs = list.getJSONObject(j);
								infos.setHeight(objs.getString("height"));
								infos.setWidth(objs.getString("width"));
								infos.setSmallImageurl(objs
										.getString("smallImageurl"));
								infos.setImageurl(objs.getString("imageurl"));

								pdi.add(infos);
								// Each picture goes both into this row's list and into the flat
								// new_pdis list.
								new_pdis.add(infos);

							}

						}
						// The picture list is added just before the row and nothing between them
						// can throw, so new_gifts and new_carmy keep equal length even when a
						// later element fails to parse.
						new_gifts.add(pdi);
						new_carmy.add(infomy);
					}
					// The result counts as empty only when this page added nothing and it is a
					// reload or no earlier page had rows.
					if (new_carmy.isEmpty() && (typesmy == 0 || carmy.isEmpty())) {
						typesmy = 3;
					}

				}

			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		} else {
			// No response: typesmy 4 makes the loader send NO_NET_FINISH, which does not use this
			// return value.
			typesmy = 4;
			new_carmy = null;
		}
		return new_carmy;

	}

	/**
	 * 获取全部作品
	 */
	private List<WorksAll> getDataall() throws Exception {
		String result = null;
		// Same request, session check, parsing and empty rules as getDatamy, for the all-works
		// list at pageIndex.
		result = Contants.PostActivityWorksAll(userID, pfkey, sign, pageIndex,
				pageCount);// 全部

		if (result != null) {
			try {
				Log.e("result200=", "result200==" + result);
				new_carall = new ArrayList<WorksAll>();
				new_giftsa = new ArrayList<ArrayList<Worksallxq>>();
				new_pdisa = new ArrayList<Worksallxq>();
				if (result.equals("{\"pfKey\" : \"4\"}")
						|| result.equals("{\"sign\" : \"4\"}")) {
					myHandler.post(new AlertDialog.Builder(IndividualWorksActivity.this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd = new LoginDB(
													IndividualWorksActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													IndividualWorksActivity.this,
													LoginActivity.class);
											startActivity(intent);
											IndividualWorksActivity.this
													.finish();
										}
									})::show);

				} else {
					JSONObject object = new JSONObject(result);

					object.getString("total");
					String rows = object.getString("rows");

					JSONArray array = new JSONArray(rows);
					for (int i = 0; i < array.length(); i++) {
						WorksAll info = new WorksAll();

						JSONObject obj = array.getJSONObject(i);
						info.setRid(obj.getString("rid"));
						info.setImageurl(obj.getString("imageurl"));
						info.setNickName(obj.getString("nickName"));
						info.setContent(obj.getString("content"));
						info.setCreateTime(obj.getString("createTime"));
						info.setReplys(obj.getString("replys"));
						info.setLikes(obj.getString("likes"));
						info.setIsLike(obj.getString("isLike"));
						String wibList = obj.getString("wibList");
						// 全部作品

						JSONArray list = new JSONArray(wibList);
						pdia = new ArrayList<Worksallxq>();
						if (list.length() > 0) {

							for (int j = 0; j < list.length(); j++) {
								Worksallxq infos = new Worksallxq();
								JSONObject objs = list.getJSONObject(j);
								infos.setHeight(objs.getString("height"));
								infos.setWidth(objs.getString("width"));
								infos.setSmallImageurl(objs
										.getString("smallImageurl"));
								infos.setImageurl(objs.getString("imageurl"));
								pdia.add(infos);
								new_pdisa.add(infos);
							}

						}
						new_giftsa.add(pdia);
						new_carall.add(info);
					}

					if (new_carall.isEmpty() && (typesall == 0 || carall.isEmpty())) {
						typesall = 3;
					}

				}

			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		} else {
			typesall = 4;
			new_carall = null;
		}
		return new_carall;

	}

	/**
	 * 
	 * 删除请求
	 */
	private void httplist_sc() {
		// Deletes the work in myrid, which the delete confirmation sets just before calling; that
		// dialog has already shown pb.
		String url = Contants.URL_INDIVIDUALSC;// 访问连接
		Log.e("url=提交=", url + "");
		final RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);// userid
		// A fresh signature is computed from the current userID and pfkey instead of using the
		// field.
		String sign = RSAUtils.getSign(userID, pfkey);
		requestParams.put("sign", sign);
		requestParams.put("rid", myrid);// 要删除的作品id

		Log.e("requestParams==", myrid + "");
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				// The dialog is dismissed before the body is checked and shown again below only
				// when reloads start.
				pb.dismiss();
				// 成功后回调此方法
				if (json != null) {
					try {
						Log.e("json=", "json=" + json + "");
						// Same session-expired check as the loaders; here the dialog is shown
						// straight from the callback.
						if (json.equals("{\"pfKey\" : \"4\"}")
								|| json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(IndividualWorksActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															IndividualWorksActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															IndividualWorksActivity.this,
															LoginActivity.class);
													startActivity(intent);
													IndividualWorksActivity.this
															.finish();
												}
											}).show();

						} else {
							JSONObject object = new JSONObject(json);
							Log.e("object=", "object=" + object + "");
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							Log.e("flag=", "" + flag);
							// flag 1 is success: the message is shown and both lists reload from
							// page one. flag 4 only shows the message, and any other flag does
							// nothing beyond logging.
							if (flag.equals("1")) {
								Toast.makeText(IndividualWorksActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								// The reloads run on their own threads; each handler replaces its
								// rows and picture lists with page one.
								loadDataall(0);
								loadDatamy(0);
								pb.show();
							}
							if (flag.equals("4")) {
								Toast.makeText(IndividualWorksActivity.this,
										msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(IndividualWorksActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(String json) {
				// 失败后回调此方法
				pb.dismiss();
				Toast.makeText(IndividualWorksActivity.this,
						"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * 检查网络连接,返回boolean
	 * 
	 * @param activity
	 * @return
	 */
	public boolean isNetworkAvailable(Activity activity) {
		boolean bisConnFlag = false;
		activity.getApplicationContext();
		// Uses this activity's connectivity service; returns true as soon as any listed network is
		// CONNECTED, and false when the manager is null, the list is empty or none is connected.
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						bisConnFlag = true;
						break;
					}
				}
			}
		}
		return bisConnFlag;
	}

	/**
	 * Handles the back and add-work buttons registered with this activity; the tab buttons use the
	 * separate listener field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:// 返回
			finish();
			break;
		case R.id.zuopin_a:// 添加作品

			// The add screen uses request code 0, so returning from it rebuilds and reloads both
			// lists in onActivityResult.
			if (isNetworkAvailable(this)) {
				intent = new Intent(this, WorksaddActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every child screen here is started with code 0, that is add work, picture viewers and
		// comment screens, and resultCode is ignored, so returning from any of them, even after
		// cancelling, reloads both lists from page one.
		if (requestCode == 0) {
			userID = BaseApplication.getUserID();
			pfkey = BaseApplication.getPfkey();
			sign = RSAUtils.getSign(userID, pfkey);
			loadDataall(0);
			// The new list is given to the new adapter straight away; the page loaded above goes
			// into it when the handler runs.
			carall = new ArrayList<WorksAll>();
			mAdapter = new MyAdapter(IndividualWorksActivity.this, carall);
			lv_qb.setAdapter(mAdapter);
			lv_qb.setAutoLoadMore(true);

			// Same rebuild for my works; loadDatamy starts after the new adapter is set, so its
			// handler finds mAdaptermy non-null.
			carmy = new ArrayList<WorksMy>();
			mAdaptermy = new MyAdaptermy(IndividualWorksActivity.this, carmy);
			lv_wd.setAdapter(mAdaptermy);
			lv_wd.setAutoLoadMore(true);

			loadDatamy(0);

		}
	}

	// 所有的
	View.OnClickListener listener = new View.OnClickListener() {
		// Maps the two tab buttons to pages 0 and 1 of favoritesViewPager.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.b_works_qb:
				favoritesViewPager.setCurrentItem(0);
				break;
			case R.id.b_works_wd:
				favoritesViewPager.setCurrentItem(1);
				break;
			}
		}
	};

	// 适配器类
	public class MyAdapter extends BaseAdapter {
		/**
		 * Set by the constructor to the same list as the outer carall; myHandler appends load-more
		 * pages through it.
		 */
		public List<WorksAll> com_2 = new ArrayList<WorksAll>();

		ViewHolder holder = null;
		private Context context;
		private ImageLoader mImageLoader;

		/**
		 * Besides keeping the list, the constructor points the outer carall field at it, or at a
		 * new empty list when null, because getView, getItem and getCount read carall rather than
		 * com_2.
		 */
		public MyAdapter(Context context, List<WorksAll> schemeinf) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			// com_2 and carall refer to the same list, which myHandler refills or extends.
			com_2 = schemeinf;
			if (schemeinf == null) {
				carall = new ArrayList<WorksAll>();
			} else {
				carall = schemeinf;
			}
			mImageLoader = new ImageLoader(context);
		}

		private LayoutInflater myInflater;

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Rows come from carall and the grid from giftsa at the same position, so both lists
			// need an entry for every position below getCount.
			final WorksAll nts = carall.get(position);
			// A new holder is built on each call but replaced by the tagged holder when
			// convertView is recycled.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(IndividualWorksActivity.this)
						.inflate(R.layout.a_worksall_item, null);// 所有的

				holder.tv_flea_time = (TextView) convertView
						.findViewById(R.id.tv_flea_time);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_flea_name);// 姓名
				holder.iv_vid_tx = (XCRoundRectImageView) convertView
						.findViewById(R.id.iv_flea_tx);// 头像
				holder.tv_neirong = (TextView) convertView// 内容
						.findViewById(R.id.tv_neirong);

				holder.works_item_gridview = (MyGridView) convertView
						.findViewById(R.id.works_item_gridview);

				holder.iv_dianzan = (ImageView) convertView
						.findViewById(R.id.iv_dianzan);

				holder.tv_pinglun = (TextView) convertView
						.findViewById(R.id.tv_pinglun);
				holder.iv_pinglun = (ImageView) convertView
						.findViewById(R.id.iv_pinglun);
				holder.tv_dianzan = (TextView) convertView
						.findViewById(R.id.tv_dianzan);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 作品内容
			holder.tv_neirong.setText(carall.get(position).getContent());
			// 评论数
			holder.tv_pinglun.setText(carall.get(position).getReplys());

			// 昵称
			holder.tv_name.setText(carall.get(position).getNickName());

			// 点赞数
			holder.tv_dianzan.setText(carall.get(position).getLikes());
			// 时间
			holder.tv_flea_time.setText(carall.get(position).getCreateTime()
					.substring(0, 10));

			// Each call builds a new grid adapter over this row's picture list in giftsa.
			gridViewWorksAllAdapter = new GridViewWorksAllAdapter(
					IndividualWorksActivity.this, giftsa.get(position));

			holder.works_item_gridview.setAdapter(gridViewWorksAllAdapter);

			// Avatar paths starting with http in any letter case are loaded as given; others get
			// Contants.ZAOWUSHAONIAN prefixed, e.g. "/a.png" becomes that base followed by
			// "/a.png".
			String path = nts.getImageurl();
			if (path.toLowerCase().startsWith("http")) {
				mImageLoader.DisplayImage(path, holder.iv_vid_tx, false);
			} else {
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path,
						holder.iv_vid_tx, false);
			}
			/**
			 * 点赞状态
			 */
			String isLike = carall.get(position).getIsLike();
			// isLike 0 shows the unliked icon and a tap sends a like; 1 shows the liked icon and a
			// tap sends an unlike. Any other value sets neither, so a recycled view keeps its
			// previous icon and tap action.
			if (isLike.equals("0")) {
				holder.iv_dianzan.setBackgroundResource(R.drawable.u_like);
				holder.iv_dianzan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// allrid is set before the request so the background task posts this row's
						// id; on success the all-works list reloads with the new state.
						allrid = carall.get(position).getRid();
						httpdz();
						Log.e("rid0=", rid + "");

					}
					
				});

			} else if (isLike.equals("1")) {
				holder.iv_dianzan.setBackgroundResource(R.drawable.u_like_yd);

				holder.iv_dianzan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						allrid = carall.get(position).getRid();
						httpqxdz();

					}
				});
			}

			holder.works_item_gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Any picture tap opens TwoallActivity with the flat pdisa list of
							// every loaded picture under the extra "iamge", not only this row's,
							// and without the tapped position; nothing happens while pdisa is
							// empty.
							if (pdisa.size() != 0) {
								if (isNetworkAvailable(IndividualWorksActivity.this)) {

									Intent intent = new Intent(
											IndividualWorksActivity.this,
											TwoallActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("img", pdisa);
									intent.putExtra("iamge", pdisa);
									startActivityForResult(intent, 0);
								} else {
									Toast.makeText(
											getApplicationContext(),
											"当前没有可用网络！",
											Toast.LENGTH_LONG).show();
								}

							}

						}
					});

			holder.iv_pinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Works whose replys is exactly "0" open IndividualWorksAllplActivity; any
					// other value opens IndividualWorksAllxaActivity. Both receive rid and replys
					// and use request code 0, so coming back reloads both lists.
					if (BaseApplication.isNetworkConnected(IndividualWorksActivity.this)) {
						if (carall.get(position).getReplys()
								.equals("0")) {
							Intent intent = new Intent(
									IndividualWorksActivity.this,
									IndividualWorksAllplActivity.class);
							intent.putExtra("rid", carall.get(position)
									.getRid());
							intent.putExtra("replys", carall.get(
									position).getReplys());
							startActivityForResult(intent, 0);
						} else {
							Intent intent = new Intent(
									IndividualWorksActivity.this,
									IndividualWorksAllxaActivity.class);
							intent.putExtra("rid", carall.get(position)
									.getRid());
							intent.putExtra("replys", carall.get(
									position).getReplys());
							startActivityForResult(intent, 0);
						}
					} else {
						Toast.makeText(IndividualWorksActivity.this, "网络异常，请检查网络连接",
								Toast.LENGTH_LONG).show();
					}
				}
			});

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return carall.get(position);
		}

		@Override
		public int getCount() {
			return carall.size();
		}

		/**
		 * Views of one row, looked up once per inflated row and reused through the view tag.
		 */
		class ViewHolder {
			XCRoundRectImageView iv_vid_tx;
			ImageView iv_dianzan;
			TextView tv_name;
			TextView tv_flea_time;
			TextView tv_neirong;

			TextView tv_dianzan;
			TextView tv_pinglun;
			ImageView iv_pinglun;
			MyGridView works_item_gridview;
			TextView tv_dz_shu;
			TextView tv_pl_shu;

		}

	}

	/*
	 * 点赞
	 */
	private void httpdz() {

		// Posts a like for allrid to URL_INDIVIDUALZPDZ as a UTF-8 form; only HTTP 200 yields a
		// body, while any other status or exception yields null, which onPostExecute reports with
		// a network toast.
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_INDIVIDUALZPDZ;
				Log.e("rid2=", rid + "");
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					String sign = RSAUtils.getSign(userID, pfkey);
					list.add(new BasicNameValuePair("sign", sign));// 签名码
					list.add(new BasicNameValuePair("mrid", allrid));// 作品id
					Log.e("list=", "list==" + allrid);
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);

					} else {
						result = null;
					}

				} catch (Exception e) {

					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The shared dialog is dismissed first; flag 1 reloads only the all-works list
				// from page one, and flag 4 just shows the server message.
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", object + "");
						String flag = object.getString("flag");
						String msg = object.getString("msg");
						if (flag.equals("1")) {
							loadDataall(0);
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(IndividualWorksActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

		};
		task.execute();
	}

	/*
	 * 取消点赞
	 */
	private void httpqxdz() {

		// Same request and result handling as httpdz but posted to URL_INDIVIDUALQXDZ, removing
		// the like for allrid.
		tasks = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_INDIVIDUALQXDZ;
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					String sign = RSAUtils.getSign(userID, pfkey);
					list.add(new BasicNameValuePair("sign", sign));// 签名码
					list.add(new BasicNameValuePair("mrid", allrid));// 作品id
					Log.e("list=", "list==" + allrid);
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);

					} else {
						result = null;
					}

				} catch (Exception e) {

					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", object + "");
						String flag = object.getString("flag");
						String msg = object.getString("msg");
						if (flag.equals("1")) {
							loadDataall(0);
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(IndividualWorksActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

		};
		tasks.execute();
	}

	/**
	 * 我的列表点赞
	 */
	private void httpmydz() {
		// Like for myrid from the my-works list; on flag 1 only that list reloads, so the
		// all-works tab keeps its earlier like state until it reloads.
		taskmy = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_INDIVIDUALZPDZ;
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					String sign = RSAUtils.getSign(userID, pfkey);
					list.add(new BasicNameValuePair("sign", sign));// 签名码
					list.add(new BasicNameValuePair("mrid", myrid));// 作品id
					Log.e("list=", "list==" + myrid);
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);

					} else {
						result = null;
					}

				} catch (Exception e) {

					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", object + "");
						String flag = object.getString("flag");
						String msg = object.getString("msg");
						if (flag.equals("1")) {
							loadDatamy(0);
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(IndividualWorksActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

		};
		taskmy.execute();
	}

	/**
	 * 我的列表取消点赞
	 */
	private void httpmyqxdz() {
		// Unlike counterpart of httpmydz, posting myrid to URL_INDIVIDUALQXDZ and reloading the
		// my-works list on success.
		taskmys = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_INDIVIDUALQXDZ;
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					String sign = RSAUtils.getSign(userID, pfkey);
					list.add(new BasicNameValuePair("sign", sign));// 签名码
					list.add(new BasicNameValuePair("mrid", myrid));// 作品id
					Log.e("list=", "list==" + myrid);
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);

					} else {
						result = null;
					}

				} catch (Exception e) {

					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", object + "");
						String flag = object.getString("flag");
						String msg = object.getString("msg");
						if (flag.equals("1")) {
							loadDatamy(0);
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(IndividualWorksActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(IndividualWorksActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

		};
		taskmys.execute();
	}

	/**
	 * 全部作品view
	 */
	private View getwarehouseView() {
		// Inflates the all-works page and binds its list; the adapter is attached before
		// loadDataall(0), so the first REFRESH_DATA_FINISH finds mAdapter set.
		qbView = LayoutInflater.from(this).inflate(R.layout.activity_qbzp, null);

		lv_qb = (SingleLayoutListView) qbView
				.findViewById(R.id.lv_qb_works);
		
		novalue_all = (RelativeLayout) qbView
				.findViewById(R.id.novalue_qb);
		fillvalues_kcb = (LinearLayout) qbView
				.findViewById(R.id.fillvalues_kc_qb);
		carall = new ArrayList<WorksAll>();
		mAdapter = new MyAdapter(IndividualWorksActivity.this, carall);
		lv_qb.setAdapter(mAdapter);
		lv_qb.setAutoLoadMore(true);
		loadDataall(0);
		lv_qb.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// pageIndex is reset here even when there is no network. The rows stay until
				// the handler replaces them with page one.
				pageIndex = 1;
				if (BaseApplication.isNetworkConnected(IndividualWorksActivity.this)) {
					loadDataall(0);
				} else {
					Toast.makeText(IndividualWorksActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}

		});
		// Load more is requested only with a connection; without one pageIndex is left as it is
		// and a toast is shown.
		lv_qb.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (BaseApplication.isNetworkConnected(IndividualWorksActivity.this)) {
					loadDataall(1);
				} else {
					Toast.makeText(IndividualWorksActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Row taps do nothing; the actions are wired per row in the adapter.
		lv_qb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

		return qbView;
	}

	/**
	 * 我的作品view
	 */
	private View getalarmView() {
		// Mirror of getwarehouseView for the my-works page, binding lv_wd, its empty view and
		// MyAdaptermy, then starting the first my-works load.
		myView = LayoutInflater.from(this).inflate(R.layout.activity_wozp, null);

		// 滑动
		lv_wd = (SingleLayoutListView) myView
				.findViewById(R.id.lv_wd_works);
		
		novalue_my = (RelativeLayout) myView
				.findViewById(R.id.novalue_my);
		fillvalues_my = (LinearLayout) myView
				.findViewById(R.id.fillvalues_my);
		carmy = new ArrayList<WorksMy>();
		mAdaptermy = new MyAdaptermy(IndividualWorksActivity.this, carmy);
		lv_wd.setAdapter(mAdaptermy);
		lv_wd.setAutoLoadMore(true);
		loadDatamy(0);
		lv_wd.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndexmy = 1;
				if (BaseApplication.isNetworkConnected(IndividualWorksActivity.this)) {
					loadDatamy(0);
				} else {
					Toast.makeText(IndividualWorksActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}

		});
		lv_wd.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (BaseApplication.isNetworkConnected(IndividualWorksActivity.this)) {
					loadDatamy(1);
				} else {
					Toast.makeText(IndividualWorksActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		lv_wd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positions, long id) {

			}

		});

		return myView;

	}

	// *****适配器类
	public class MyAdaptermy extends BaseAdapter {
		/**
		 * Same list object as the outer carmy once constructed; myHandlermy appends load-more
		 * pages through it.
		 */
		public List<WorksMy> commy = new ArrayList<WorksMy>();// list数组

		ViewHoldermy holdermy = null;

		private Context contextmy;
		private ImageLoader mImageLoadermy;

		/**
		 * Also points the outer carmy field at the list, or at a new empty one when null, since
		 * getView, getItem and getCount read carmy.
		 */
		public MyAdaptermy(Context contextmy, List<WorksMy> schemeinfmy) {
			myInflatermy = LayoutInflater.from(contextmy);
			this.contextmy = contextmy;// 传递进来的对象
			commy = schemeinfmy;// list数组
			if (schemeinfmy == null) {// 如果schemeinfmy=null
				carmy = new ArrayList<WorksMy>();// 那么使用新的空列表
			} else {// 如果schemeinfmy！=null
				carmy = schemeinfmy;
			}
			mImageLoadermy = new ImageLoader(contextmy);
		}

		private LayoutInflater myInflatermy;

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Rows come from carmy and grids from gifts at the same position; the like and delete
			// taps read carmy again at tap time with the position captured when the row was bound.
			final WorksMy ntsmy = carmy.get(position);
			holdermy = new ViewHoldermy();
			if (convertView == null) {
				convertView = LayoutInflater.from(
						IndividualWorksActivity.this).inflate(
						R.layout.a_worksmy_item, null);

				holdermy.tv_flea_time = (TextView) convertView
						.findViewById(R.id.tv_fleamy_time);
				holdermy.tv_name = (TextView) convertView
						.findViewById(R.id.tv_fleamy_name);// 姓名
				holdermy.iv_vid_tx = (XCRoundRectImageView) convertView
						.findViewById(R.id.iv_fleamy_tx);// 头像
				holdermy.tv_neirong = (TextView) convertView// 内容
						.findViewById(R.id.tv_neirongmy);

				holdermy.works_item_gridview = (MyGridView) convertView
						.findViewById(R.id.worksmy_item_gridview);

				holdermy.iv_dianzan = (ImageView) convertView
						.findViewById(R.id.iv_dianzanmy);
				// 点赞量
				holdermy.tv_dianzan = (TextView) convertView
						.findViewById(R.id.tv_dianzanmy);
				// 评论
				holdermy.tv_pinglun = (TextView) convertView
						.findViewById(R.id.tv_pinglunmy);
				holdermy.iv_pinglun = (ImageView) convertView
						.findViewById(R.id.iv_pinglunmy);
				holdermy.iv_scmy = (ImageView) convertView
						.findViewById(R.id.iv_scmy);
				convertView.setTag(holdermy);

			} else {
				holdermy = (ViewHoldermy) convertView.getTag();
			}
			// 作品内容
			holdermy.tv_neirong.setText(carmy.get(position).getContent());
			// 评论数
			holdermy.tv_pinglun.setText(carmy.get(position).getReplys());
			// 昵称
			holdermy.tv_name.setText(carmy.get(position).getNickName());

			// 点赞数
			holdermy.tv_dianzan.setText(carmy.get(position).getLikes());
			// 时间
			holdermy.tv_flea_time.setText(carmy.get(position).getCreateTime()
					.substring(0, 10));

			gridViewWorksMyAdapter = new GridViewWorksMyAdapter(
					IndividualWorksActivity.this, gifts.get(position));

			holdermy.works_item_gridview.setAdapter(gridViewWorksMyAdapter);

			// 头像图片
			String paths = ntsmy.getImageurl();
			if (paths.toLowerCase().startsWith("http")) {
				mImageLoadermy.DisplayImage(paths, holdermy.iv_vid_tx, false);
			} else {
				mImageLoadermy.DisplayImage(Contants.ZAOWUSHAONIAN + paths,
						holdermy.iv_vid_tx, false);
			}
			String isLike = carmy.get(position).getIsLike();
			// Unlike MyAdapter, every isLike value other than "0" is treated as liked and gets the
			// unlike action.
			if (isLike.equals("0")) {
				holdermy.iv_dianzan.setBackgroundResource(R.drawable.u_like);
				holdermy.iv_dianzan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// myrid is shared with the delete request; the like task reads it when it
						// runs in the background.
						myrid = carmy.get(position).getRid();
						httpmydz();

					}
				});

			} else {
				holdermy.iv_dianzan.setBackgroundResource(R.drawable.u_like_yd);

				holdermy.iv_dianzan.setOnClickListener(new View.OnClickListener() {

					// 取消点赞
					@Override
					public void onClick(View v) {
						myrid = carmy.get(position).getRid();
						httpmyqxdz();

					}
				});
			}

			holdermy.works_item_gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Any picture tap passes the flat pdis list to TwomyActivity; the
							// screen returns through request code 0, which reloads both lists.
							if (pdis.size() != 0) {
								if (isNetworkAvailable(IndividualWorksActivity.this)) {

									intent = new Intent(
											IndividualWorksActivity.this,
											TwomyActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("img", pdis);
									intent.putExtra("iamge", pdis);
									startActivityForResult(intent, 0);
								} else {
									Toast.makeText(getApplicationContext(),
											"当前没有可用网络！", Toast.LENGTH_LONG)
											.show();
								}

							}

						}
					});

			// Same reply routing as in MyAdapter, using this row of carmy.
			holdermy.iv_pinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaseApplication.isNetworkConnected(IndividualWorksActivity.this)) {
						if (carmy.get(position).getReplys()
								.equals("0")) {
							Intent intent = new Intent(
									IndividualWorksActivity.this,
									IndividualWorksAllplActivity.class);
							intent.putExtra("rid", carmy.get(position)
									.getRid());
							intent.putExtra("replys", carmy.get(
									position).getReplys());
							startActivityForResult(intent, 0);
						} else {
							Intent intent = new Intent(
									IndividualWorksActivity.this,
									IndividualWorksAllxaActivity.class);
							intent.putExtra("rid", carmy.get(position)
									.getRid());
							intent.putExtra("replys", carmy.get(
									position).getReplys());
							startActivityForResult(intent, 0);
						}
					} else {
						Toast.makeText(IndividualWorksActivity.this, "网络异常，请检查网络连接",
								Toast.LENGTH_LONG).show();
					}
				}
			});

			/**
			 * 删除
			 */
			holdermy.iv_scmy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion asks for confirmation first; on yes with a network, pb is shown,
					// myrid is set to this row's id and httplist_sc sends the request, while no
					// only closes the dialog.
					new AlertDialog.Builder(IndividualWorksActivity.this)
							.setTitle("删除记录").setMessage("您确认要删除记录?")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (isNetworkAvailable(IndividualWorksActivity.this)) {
										pb.show();
										myrid = carmy.get(position).getRid();
										Log.e("ridmy==", "ridmy" + rid);
										httplist_sc();

									} else {
										Toast.makeText(getApplicationContext(),
												"当前没有可用网络！", Toast.LENGTH_LONG)
												.show();
									}
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
				}
			});
			return convertView;
		}

		@Override
		public Object getItem(int arg0) {
			return carmy.get(arg0);
		}

		@Override
		public int getCount() {
			return carmy.size();
		}

		/**
		 * Same row views as ViewHolder, plus the delete button iv_scmy.
		 */
		class ViewHoldermy {
			XCRoundRectImageView iv_vid_tx;
			ImageView iv_dianzan;
			TextView tv_name;
			TextView tv_flea_time;
			TextView tv_neirong;

			TextView tv_dianzan;
			TextView tv_pinglun;
			ImageView iv_pinglun;
			ImageView iv_scmy;
			MyGridView works_item_gridview;
			TextView tv_dz_shu;
			TextView tv_pl_shu;

		}
	}

}
