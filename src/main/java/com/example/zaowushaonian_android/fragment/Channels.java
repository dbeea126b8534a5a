/*
 * Runs a two-page video screen: page 0 lists all videos and page 1 the user's own, each in a
 * pull-to-refresh list. loadData and loadDatamy start worker threads that call getData or
 * getDatamy, which fetch one page, parse it into VideoAll or VideoMy items and set a result code.
 * That code picks the message sent to myHandler or myHandlermy, which on the main thread replace
 * or extend the list and toggle the empty view. The adapters share car and carmy with the
 * fragment. Row buttons store a video id in rid or ridmy and start like or unlike tasks that
 * reload page 1 on success.
 */
package com.example.zaowushaonian_android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.ChannelsVideoActivity;
import com.example.zaowushaonian_android.activity.ui.ChannelsVideoLbDixActivity;
import com.example.zaowushaonian_android.adapter.ViewAdapter;
import com.example.zaowushaonian_android.brad.VideoAll;
import com.example.zaowushaonian_android.brad.VideoMy;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView.OnLoadMoreListener;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView.OnRefreshListener;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.User;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channels extends Fragment {
	/**
	 * For each page, the fillvalues view holds the list and the novalue view the empty state; the
	 * handlers always set them to opposite visibility.
	 */
	LinearLayout fillvalues_my, fillvalues_qb;
	RelativeLayout rl_vv_zbbf, rl_vv_bf, rl_vvmy_zbbf, rl_vvmy_bf;
	VideoView vv_bj, vv_mybj;
	/**
	 * userID and pfkey come from LoginDB and go into every request; sign is cached from them,
	 * while rid and ridmy hold the id of the row whose like button was tapped last.
	 */
	String pfkey, userID, sign, rid, ridmy;
	private ViewPager favoritesViewPager;
	/**
	 * Holds the two page views in pager order: index 0 is the "all" page and index 1 the "my"
	 * page, matching setCurrentItem and onPageSelected.
	 */
	private List<View> viewList = null;
	private View view, qbView;
	private View myView;
	private ViewAdapter viewAdapter;
	private Context context;
	/**
	 * car is the list MyAdapter reads and the handlers fill; new_car holds only the page most
	 * recently parsed by a worker thread before it is handed over in a message.
	 */
	private List<VideoAll> car = new ArrayList<VideoAll>();
	private List<VideoAll> new_car = new ArrayList<VideoAll>();
	/**
	 * carmy and new_carmy play the same roles for the "my" page and MyAdaptermy.
	 */
	private List<VideoMy> carmy = new ArrayList<VideoMy>();
	private List<VideoMy> new_carmy = new ArrayList<VideoMy>();
	SingleLayoutListView lv_qb;
	private RelativeLayout novalue_qb;
	private RelativeLayout novalue_my;
	private Intent intent;
	/**
	 * Both page numbers are 1-based and advance separately. pageCount is the page size sent to the
	 * server and also the threshold below which a page is taken as the last.
	 */
	int pageIndex = 1;
	int pageIndexmy = 1;
	int pageCount = 10;
	/**
	 * One loading dialog is shared by both lists and all four like tasks; any of them may dismiss
	 * it.
	 */
	private Dialog pb;
	private MyAdapter mAdapter;
	private MyAdaptermy mAdaptermy;
	/**
	 * Each task field keeps only the latest AsyncTask of its kind and is reassigned on every tap,
	 * so a second tap replaces the reference while the first request still runs.
	 */
	private AsyncTask<Void, Void, String> task = null;
	private AsyncTask<Void, Void, String> tasks = null;
	private AsyncTask<Void, Void, String> taskmy = null;
	private AsyncTask<Void, Void, String> taskmys = null;
	MediaController mMediaCtrl;
	private VideoInfo video;
	ImageView iv_qb, iv_wd;
	SingleLayoutListView lv_wd;
	/**
	 * Result codes of the latest load for each list, written and read on that load's worker
	 * thread.
	 */
	private int typesall;
	private int typesmy;
	/**
	 * currentIndex is the list position of the row playing inline in the "all" list, header row
	 * included, and -1 before any long press. playPosition is the paused position in milliseconds.
	 */
	private int currentIndex = -1;
	private int playPosition = -1;
	private boolean isPaused = false;
	/**
	 * isPlaying is true from a long press until the scroll listener pauses that row.
	 */
	private boolean isPlaying = false;
	private boolean in1;

	@SuppressLint("ShowToast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		view = inflater.inflate(R.layout.b_channelss, container, false);
		context = this.getActivity();
		// The stored user is read once here; the same LoginDB values are read again only in
		// onActivityResult.
		LoginDB loginbd = new LoginDB(context);
		userID = loginbd.getUser().getUserID();
		pfkey = loginbd.getUser().getPfkey();
		Log.e("userID=", "userID--" + userID);

		// Copies every stored profile field into BaseApplication before the lists are built, so
		// the static values match LoginDB from this point.
		BaseApplication.setUserID(loginbd.getUser().getUserID());
		BaseApplication.setPfkey(loginbd.getUser().getPfkey());
		BaseApplication.setLoginTypes(loginbd.getUser().getLoginTypes());
		BaseApplication.setIsvip(loginbd.getUser().getIsvip());
		BaseApplication.setImageurls(loginbd.getUser().getImageurl());
		BaseApplication.setNickName(loginbd.getUser().getNickName());
		BaseApplication.setSex(loginbd.getUser().getSex());
		BaseApplication.setMobile(loginbd.getUser().getMobile());

		// The sign is derived once from userID and pfkey and reused for list requests and playback
		// URIs until onActivityResult rebuilds it.
		sign = RSAUtils.getSign(userID, pfkey);

		// The loading dialog is shown before either list starts loading. The handlers and like
		// tasks dismiss it.
		pb = Z_PopuWindou.createLoadingDialog(getActivity(), "");
		pb.show();

		// The two tab images switch pages through listener; their drawables are changed only by
		// onPageSelected.
		iv_qb = (ImageView) view.findViewById(R.id.b_video_qb);
		iv_wd = (ImageView) view.findViewById(R.id.b_video_wd);

		iv_qb.setOnClickListener(listener);
		iv_wd.setOnClickListener(listener);

		// Building each page view also starts that page's first load, so both requests are running
		// before the pager adapter is set. The add order fixes which page is index 0.
		viewList = new ArrayList<View>();
		viewList.add(getwarehouseView());
		viewList.add(getalarmView());

		favoritesViewPager = (ViewPager) view
				.findViewById(R.id.favoritesViewPager_kcb);

		// viewList is complete before the adapter is created, so the pager starts with both pages.
		viewAdapter = new ViewAdapter(viewList);
		favoritesViewPager.setAdapter(viewAdapter);

		favoritesViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
						// in1 is true while the pager is dragging or settling and false only when
						// it is idle (state 0).
						if (arg0 != 0) {
							in1 = true;
						} else {
							in1 = false;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {
						// Page 0 is the "all" list and page 1 is the "my" list. The two tab images
						// swap their chosen and unchecked drawables to match.
						if (arg0 == 0) {
							iv_qb.setBackgroundResource(R.drawable.u_btn_choose_1);
							iv_wd.setBackgroundResource(R.drawable.u_btn_uncheck_1);
						} else if (arg0 == 1) {
							iv_qb.setBackgroundResource(R.drawable.u_btn_uncheck_2);
							iv_wd.setBackgroundResource(R.drawable.u_btn_choose_2);
						}
					}

				});

		return view;
	}

	/**
	 * Tab taps only move the pager; the tab drawables change in onPageSelected, which fires for
	 * taps and swipes alike whenever the page changes.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.b_video_qb:
				favoritesViewPager.setCurrentItem(0);
				break;
			case R.id.b_video_wd:
				favoritesViewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message codes shared by both handlers. Refresh, load-more and no-data messages carry the
	 * parsed page as obj, and no-network carries Integer 0.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int NO_DATA_FINISH = 12;
	private static final int NO_NET_FINISH = 13;

	/**
	 * Only calls super; the views and the first loads are set up in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Starts a worker thread for the "all" list: typeall 0 reloads page 1 and 1 fetches the next
	 * page. Any other value skips the fetch and dispatches on whatever typesall holds from the
	 * previous load.
	 */
	public void loadData(final int typeall) {
		// new_car is nulled inside the thread, so a run that throws before getData assigns it
		// delivers null to the handler. One load runs at a time.
		new Thread() {
			public void run() {
				synchronized (Channels.this) {
				new_car = null;
				switch (typeall) {
				// 下拉刷新
				case 0:
					// Resetting pageIndex here as well as in the refresh listener keeps other
					// callers, such as the like tasks and onActivityResult, on page 1.
					pageIndex = 1;
					typesall = 0;
					try {
						// 生成新数据
						new_car = getData();

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				// 下拉加载更多
				case 1:
					// The server page number is 1-based and advances by one per load-more. With
					// pageCount 10, page 3 asks for items 21 to 30.
					pageIndex++;
					typesall = 1;
					try {
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

				// typesall is decided partly here and partly inside getData. 0 means refresh, 1
				// means load more, 3 means empty and 4 means no data or no network. getData may
				// overwrite the 0 or 1 set above with 3 or 4 before this dispatch runs, which
				// turns the message into NO_DATA_FINISH or NO_NET_FINISH.
				if (typesall == 0) {
					// obtainMessage takes the message from the handler's pool and sets that
					// handler as its target, so sendMessage delivers it to handleMessage on the
					// main thread.
					Message _Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if (typesall == 1) {
					Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if (typesall == 3) {
					Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH,
							new_car);
					myHandler.sendMessage(_Msg);
				} else if (typesall == 4) {
					Message _Msg = myHandler
							.obtainMessage(NO_NET_FINISH, Integer.valueOf(0));
					myHandler.sendMessage(_Msg);
				}
				}

			}

		}.start();
	}

	/**
	 * Same flow as loadData for the "my" list, but the worker takes no lock, and new_carmy is
	 * cleared both on the calling thread and again inside the worker.
	 */
	public void loadDatamy(final int typemy) {
		new_carmy = null;
		new Thread() {
			public void run() {
				new_carmy = null;
				switch (typemy) {
				// 下拉刷新
				case 0:
					// pageIndexmy is reset to 1 so the adapter's list is replaced rather than
					// extended when the message arrives.
					pageIndexmy = 1;
					typesmy = 0;
					try {
						// 生成新数据
						new_carmy = getDatamy();

					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				// 下拉加载更多
				case 1:
					// Load-more advances pageIndexmy by one; with pageCount 10, the second call
					// after a refresh asks for page 3, items 21 to 30.
					pageIndexmy++;
					typesmy = 1;
					try {
						new_carmy = getDatamy();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}

				// typesmy follows the same 0/1/3/4 scheme as typesall, with getDatamy able to
				// replace the value before it is read here.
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
					// The 3 case posts a message built from myHandlermy through myHandler.
					// Message.getTarget stays myHandlermy, but sendMessage delivers through the
					// handler it is called on.
					myHandler.sendMessage(my_Msg);
				} else if (typesmy == 4) {
					Message _Msg = myHandlermy
							.obtainMessage(NO_NET_FINISH, Integer.valueOf(0));
					myHandlermy.sendMessage(_Msg);
				}
			}

		}.start();
	}

	/**
	 * Created by the no-argument Handler constructor during field initialisation, so it is bound
	 * to the looper of the thread that constructs the fragment, the main thread; every case below
	 * runs there and may touch views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					// On refresh the adapter's com_2, the same list as car, is refilled with the
					// new page here on the UI thread, never on the worker.
					mAdapter.com_2.clear();
					mAdapter.com_2.addAll((ArrayList<VideoAll>) msg.obj);
					// notifyDataSetChanged makes the list call getCount and getView again, which
					// read car, the same list just refilled.
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				}

				// A page shorter than pageCount means the server has nothing further. For example,
				// 7 items with pageCount 10 tells the list to show its no-more footer instead of
				// just finishing the refresh.
				if (((ArrayList<VideoAll>) msg.obj).size() < pageCount) {
					fillvalues_qb.setVisibility(LinearLayout.VISIBLE);
					novalue_qb.setVisibility(View.GONE);
					pb.dismiss();
					lv_qb.onRefreshComplete();
					lv_qb.noMaorMessage();
				} else {
					// A full page only ends the refresh, so the list can still ask for the next
					// page through its load-more listener.
					fillvalues_qb.setVisibility(LinearLayout.VISIBLE);
					novalue_qb.setVisibility(View.GONE);
					pb.dismiss();
					lv_qb.onRefreshComplete();
				}

				break;
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					// Load-more appends the page to com_2, that is to car.
					mAdapter.com_2.addAll((ArrayList<VideoAll>) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				// A short page ends paging and noMaorMessage shows the no-more footer. For
				// example, 4 items with pageCount 10 on page 3 means 24 rows in total.
				if (((ArrayList<VideoAll>) msg.obj).size() < pageCount) {
					lv_qb.noMaorMessage();
					novalue_qb.setVisibility(View.GONE);
					fillvalues_qb.setVisibility(LinearLayout.VISIBLE);
					pb.dismiss();
				} else {
					// A full page finishes the load-more state, so another page can be requested.
					fillvalues_qb.setVisibility(LinearLayout.VISIBLE);
					novalue_qb.setVisibility(View.GONE);
					pb.dismiss();
					lv_qb.onLoadMoreComplete();
				}
				break;
			// No-data shows the empty view only; the adapter's rows are left as they are, hidden
			// behind it.
			case NO_DATA_FINISH:
				pb.dismiss();
				fillvalues_qb.setVisibility(LinearLayout.GONE);
				novalue_qb.setVisibility(View.VISIBLE);
				break;
			case NO_NET_FINISH:
				// 500 is passed as the Toast duration where an int constant is expected.
				Toast.makeText(context, "网络连接异常", 500).show();
				pb.dismiss();
				// When pageIndex is above 1 the failure came from load-more, so the page number is
				// stepped back: a failed page 3 returns to 2 and the next attempt asks for 3
				// again. The list is left as it is.
				if (pageIndex > 1) {
					pageIndex--;
					lv_qb.onLoadMoreComplete();
					break;
				}
				// On page 1 there is nothing to keep, so the empty view replaces the list.
				novalue_qb.setVisibility(View.VISIBLE);
				fillvalues_qb.setVisibility(LinearLayout.GONE);
				break;
			}
		};
	};

	/**
	 * Mirror of myHandler for the "my" page, bound to the main looper the same way; its no-network
	 * case shows no toast.
	 */
	private Handler myHandlermy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				if (mAdaptermy != null) {
					// Refresh refills commy, the same list as carmy, with the fresh page.
					mAdaptermy.commy.clear();
					mAdaptermy.commy.addAll((ArrayList<VideoMy>) msg.obj);
					mAdaptermy.notifyDataSetChanged();
					pb.dismiss();
				}

				// Same short-page rule as the "all" list: fewer than pageCount items ends paging
				// with the no-more footer.
				if (((ArrayList<VideoMy>) msg.obj).size() < pageCount) {
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					novalue_my.setVisibility(View.GONE);
					pb.dismiss();
					lv_wd.onRefreshComplete();
					lv_wd.noMaorMessage();
				} else {
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					novalue_my.setVisibility(View.GONE);
					pb.dismiss();
					lv_wd.onRefreshComplete();
				}

				break;
			case LOAD_DATA_FINISH:
				if (mAdaptermy != null) {
					// Load-more appends to commy, which is the carmy list the adapter reads.
					mAdaptermy.commy.addAll((ArrayList<VideoMy>) msg.obj);
					mAdaptermy.notifyDataSetChanged();
				}
				if (((ArrayList<VideoMy>) msg.obj).size() < pageCount) {
					lv_wd.noMaorMessage();
					novalue_my.setVisibility(View.GONE);
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					pb.dismiss();
				} else {
					fillvalues_my.setVisibility(LinearLayout.VISIBLE);
					novalue_my.setVisibility(View.GONE);
					pb.dismiss();
					lv_wd.onLoadMoreComplete();
				}
				break;
			case NO_DATA_FINISH:
				pb.dismiss();
				novalue_my.setVisibility(View.VISIBLE);
				fillvalues_my.setVisibility(LinearLayout.GONE);
				break;
			case NO_NET_FINISH:
				pb.dismiss();
				// A load-more failure steps pageIndexmy back by one so the next attempt repeats
				// the same page; on page 1 the empty view is shown instead.
				if (pageIndexmy > 1) {
					pageIndexmy--;
					lv_wd.onLoadMoreComplete();
					break;
				}
				novalue_my.setVisibility(View.VISIBLE);
				fillvalues_my.setVisibility(LinearLayout.GONE);
				break;
			}
		};
	};

	/**
	 * Runs on the worker from loadDatamy: posts the credentials and pageIndexmy with pageCount,
	 * then reads the "my" array of the reply. Returns the parsed page, an empty page after a
	 * rejection body, or null with typesmy 4 when the reply is missing.
	 */
	private List<VideoMy> getDatamy() throws Exception {
		String result = Contants.PostActivityVideoAll(userID, pfkey, sign,
				pageIndexmy, pageCount);
		if (result != null) {
			Log.e("result100=", "result100==" + result);
			try {
				// These two exact bodies are the server's rejection of pfKey or sign. They are
				// matched literally, so any change in spacing or key case falls through to JSON
				// parsing. The dialog clears the stored login id and sends the user to
				// LoginActivity.
				new_carmy = new ArrayList<VideoMy>();
				if (result.equals("{\"pfKey\" : \"4\"}")
						|| result.equals("{\"sign\" : \"4\"}")) {
					// This method runs on the worker thread started by loadDatamy, so the dialog
					// is shown through the main thread's handler, over an empty page.
					Builder builder = new AlertDialog.Builder(context)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd = new LoginDB(
													context);
											User user = new User();
											user.setLogeId(null);
											loginbd.saveUser(user);
											Intent intent = new Intent(context,
													LoginActivity.class);
											startActivity(intent);
											((Activity) context).finish();
										}
									});
					myHandlermy.post(builder::show);
				} else {
					// Any body other than the two rejection strings is parsed as a JSON object; a
					// non-JSON body throws JSONException, and the empty page is returned.
					JSONObject object = new JSONObject(result);
					// Compares the returned String by reference with the literal "0".
					if (object.getString("myTotal") == "0") {
						typesmy = 4;
						return null;
					}

					// getString returns the array's JSON text, which is parsed again into a
					// JSONArray; a missing "my" key throws JSONException.
					String my = object.getString("my");
					Log.e("my2=", "my2==" + my);
					JSONArray arraymy = new JSONArray(my);
					if (arraymy.length() > 0) {
						for (int j = 0; j < arraymy.length(); j++) {
							// Each item copies twelve keys into the VideoMy setters as strings.
							// getString throws on any missing key, which stops the loop at that
							// item.
							VideoMy infomy = new VideoMy();
							JSONObject objmy = arraymy.getJSONObject(j);
							infomy.setRid(objmy.getString("rid"));
							infomy.setTitle(objmy.getString("title"));
							infomy.setImageurl(objmy.getString("imageurl"));
							infomy.setSummary(objmy.getString("summary"));
							infomy.setWidth(objmy.getString("width"));
							infomy.setHeight(objmy.getString("height"));
							infomy.setMpegurl(objmy.getString("mpegurl"));
							infomy.setIsLike(objmy.getString("isLike"));
							infomy.setNickName(objmy.getString("nickName"));
							infomy.setUserImageurl(objmy
									.getString("userImageurl"));
							infomy.setLikes(objmy.getString("likes"));
							infomy.setReviews(objmy.getString("reviews"));
							new_carmy.add(infomy);
						}

						// new_carmy is only the page just parsed; the handler adds it to carmy.
						// The empty check can set typesmy to 3 only on a first page that parsed
						// zero items. Because of the length check above, though, an empty array
						// takes the else branch and sets 4.
						if (new_carmy.isEmpty() && carmy.isEmpty()) {
							typesmy = 3;
						}

					} else {
						typesmy = 4;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If a JSONException occurs after new_carmy was reset, the partially filled page is
			// still returned.
			return new_carmy;
		} else {
			// A null reply from PostActivityVideoAll is reported as no network.
			typesmy = 4;
			return null;
		}
	}

	/**
	 * Same request as getDatamy, using pageIndex, but it reads the "all" array. There is no length
	 * check before the loop, so an empty array on page 1 reaches the test below and yields 3, the
	 * no-data view.
	 */
	private List<VideoAll> getData() throws Exception {
		String result = Contants.PostActivityVideoAll(userID, pfkey, sign,
				pageIndex, pageCount);
		if (result != null) {
			try {
				Log.e("resultall=", "resultall==" + result);
				// Same literal rejection check as in getDatamy. On a match the dialog is shown
				// from the main thread and an empty page is returned.
				new_car = new ArrayList<VideoAll>();
				if (result.equals("{\"pfKey\" : \"4\"}")
						|| result.equals("{\"sign\" : \"4\"}")) {
					Builder builder = new AlertDialog.Builder(context)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd = new LoginDB(
													context);
											User user = new User();
											user.setLogeId(null);
											loginbd.saveUser(user);
											Intent intent = new Intent(context,
													LoginActivity.class);
											startActivity(intent);
											((Activity) context).finish();
										}
									});
					myHandler.post(builder::show);
				} else {
					JSONObject object = new JSONObject(result);
					// Compares the returned String by reference with the literal "0".
					if (object.getString("allTotal") == "0") {
						typesall = 4;
						return null;
					}

					// The "all" value is read as text and parsed again into a JSONArray, as in
					// getDatamy.
					String all = object.getString("all");
					JSONArray array = new JSONArray(all);
					for (int i = 0; i < array.length(); i++) {
						VideoAll info = new VideoAll();
						JSONObject obj = array.getJSONObject(i);
						info.setRid(obj.getString("rid"));
						info.setTitle(obj.getString("title"));
						info.setImageurl(obj.getString("imageurl"));
						info.setSummary(obj.getString("summary"));
						info.setWidth(obj.getString("width"));
						info.setHeight(obj.getString("height"));
						info.setMpegurl(obj.getString("mpegurl"));
						info.setNickName(obj.getString("nickName"));
						info.setUserImageurl(obj.getString("userImageurl"));
						info.setLikes(obj.getString("likes"));
						info.setIsLike(obj.getString("isLike"));
						info.setReviews(obj.getString("reviews"));
						new_car.add(info);
					}

					// new_car holds only this page; the handler adds it to car. typesall
					// becomes 3 only for a first page with no items.
					if (new_car.isEmpty() && pageIndex == 1) {
						typesall = 3;
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return new_car;
		} else {
			// Null means no reply at all, reported to the handler as no network.
			typesall = 4;
			return null;
		}
	}

	/**
	 * Returns true if any network reports CONNECTED, and false when the ConnectivityManager or its
	 * info array is null.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Returns on the first CONNECTED entry; an empty array falls through to false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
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
	 * Sends a like for the video in rid: the form carries pfkey, userID, a fresh sign and mrid to
	 * URL_LIKE. doInBackground returns the body only on HTTP 200, and null on any other status or
	 * exception. onPostExecute runs on the main thread, dismisses the shared dialog and reports
	 * the server flag.
	 */
	private void httpdz() {
		task = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_LIKE;
				Log.e("rid2=", "" + rid);
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					// The sign is recomputed per request from the current userID and pfkey rather
					// than taken from the cached sign field.
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					// rid is a shared field set by the row's like button just before this task is
					// started, so it holds whichever row was tapped last.
					list.add(new BasicNameValuePair("mrid", rid));
					// The form is URL-encoded as UTF-8 so non-ASCII values survive, and the reply
					// is decoded with the same charset.
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					// A new DefaultHttpClient is created for each request and not reused.
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int resultCode = httpResponse.getStatusLine()
							.getStatusCode();
					if (resultCode == HttpURLConnection.HTTP_OK) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);

						// flag and msg are both required; if either key is missing, the
						// JSONException is caught and no toast is shown.
						String flag = object.getString("flag");
						String msg = object.getString("msg");
						// Flag "1" means the like succeeded. The "all" list is then reloaded from
						// page 1 so the counts and like state refresh. Flag "4" only shows the
						// server message.
						if (flag.equals("1")) {
							// After three pages, 30 rows, a successful like leaves only the first
							// 10 rows once page 1 arrives, because the refresh message clears
							// com_2.
							loadData(0);
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null result covers both non-200 replies and exceptions, so all failures
					// share this toast.
					Toast.makeText(context, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

		};
		task.execute();
	}

	/**
	 * Same request and reply handling as httpdz, but posted to URL_QXLIKE to withdraw the like for
	 * rid; success also reloads the "all" list from page 1.
	 */
	private void httpqxdz() {
		tasks = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_QXLIKE;

				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("mrid", rid));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int resultCode = httpResponse.getStatusLine()
							.getStatusCode();
					if (resultCode == HttpURLConnection.HTTP_OK) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);

						String flag = object.getString("flag");
						String msg = object.getString("msg");
						if (flag.equals("1")) {
							loadData(0);
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}
		};
		tasks.execute();
	}

	/**
	 * Like request for the "my" list: the same form and reply handling as httpdz, with ridmy as
	 * mrid, and success reloads the "my" list through loadDatamy(0).
	 */
	private void httpmydz() {
		taskmy = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_LIKE;

				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					// ridmy is shared. getView also overwrites it on every row bind, so the
					// button's click handler sets it again just before starting this task.
					list.add(new BasicNameValuePair("mrid", ridmy));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int resultCode = httpResponse.getStatusLine()
							.getStatusCode();
					if (resultCode == HttpURLConnection.HTTP_OK) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);

						String flag = object.getString("flag");
						String msg = object.getString("msg");
						if (flag.equals("1")) {
							// Only the "my" list is reloaded; the "all" list keeps its old like
							// state for the same video until it is refreshed.
							loadDatamy(0);
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

		};
		taskmy.execute();
	}

	/**
	 * Withdraws the like for ridmy through URL_QXLIKE and, on flag "1", reloads the "my" list from
	 * page 1.
	 */
	private void httpmyqxdz() {
		taskmys = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_QXLIKE;

				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("mrid", ridmy));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					int resultCode = httpResponse.getStatusLine()
							.getStatusCode();
					if (resultCode == HttpURLConnection.HTTP_OK) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);

						String flag = object.getString("flag");
						String msg = object.getString("msg");
						if (flag.equals("1")) {
							loadDatamy(0);
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

		};
		taskmys.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used by the full-screen launch in MyAdapter. On return, the
		// credentials are reread from LoginDB, the sign is rebuilt, and both lists get fresh
		// adapters and reload from page 1.
		if (requestCode == 0) {// 刷新状态
			// resultCode and data are not read, so any return from request 0, including a back
			// press, triggers the full reload.
			LoginDB loginbd = new LoginDB(context);
			userID = loginbd.getUser().getUserID();
			pfkey = loginbd.getUser().getPfkey();
			sign = RSAUtils.getSign(userID, pfkey);
			loadData(0);
			// car is replaced after loadData(0) has started its thread; the page it loads goes to
			// the new adapter's list when the handler runs.
			car = new ArrayList<VideoAll>();
			mAdapter = new MyAdapter(context, car);
			lv_qb.setAdapter(mAdapter);
			lv_qb.setAutoLoadMore(true);
			// carmy is replaced before loadDatamy(0) starts, the reverse of the order used for car
			// above; either order works because the reply is handled on the main thread after this
			// method returns.
			carmy = new ArrayList<VideoMy>();
			mAdaptermy = new MyAdaptermy(context, carmy);
			lv_wd.setAdapter(mAdaptermy);
			lv_wd.setAutoLoadMore(true);
			loadDatamy(0);
		}
	}

	/**
	 * Builds page 0: inflates its layout, wires the list to a fresh adapter over car, starts the
	 * first page load and attaches refresh, paging, click, long-press and scroll listeners. It
	 * fills lv_qb, novalue_qb and fillvalues_qb, which the handler uses.
	 */
	private View getwarehouseView() {
		qbView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_vqb, null);
		// 获得ListView
		lv_qb = (SingleLayoutListView) qbView.findViewById(R.id.lv_qb);
		// The empty-state and content views are kept in fields because myHandler toggles them
		// later.
		novalue_qb = (RelativeLayout) qbView.findViewById(R.id.novalue_qb);
		fillvalues_qb = (LinearLayout) qbView
				.findViewById(R.id.fillvalues_kc_qb);

		// 初始化数据
		car = new ArrayList<VideoAll>();
		// The MyAdapter constructor points car at this same list, so the handler's com_2 and the
		// click handlers' car are one list.
		mAdapter = new MyAdapter(context, car);
		lv_qb.setAdapter(mAdapter);
		lv_qb.setAutoLoadMore(true);
		// The load starts before the listeners below are attached, but its message is handled on
		// the main thread only after this method and onCreateView return.
		loadData(0);

		// Pull-to-refresh sets pageIndex to 1 and reloads; offline it only shows a toast.
		lv_qb.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				// The rows stay until the handler replaces them with the new first page.
				pageIndex = 1;
				// The network check runs on the main thread before any thread starts, so an
				// offline refresh starts no worker.
				if (BaseApplication.isNetworkConnected(context)) {
					loadData(0);
				} else {
					Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Each load-more request advances pageIndex by one inside loadData; offline, the page
		// number stays unchanged.
		lv_qb.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				if (BaseApplication.isNetworkConnected(context)) {
					loadData(1);
				} else {
					Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}

		});

		lv_qb.setOnItemClickListener((new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (BaseApplication.isNetworkConnected(context)) {
					// The detail screen receives rid, the relative mpegurl and the display fields
					// of the tapped video as extras.
					intent = new Intent(context, ChannelsVideoActivity.class);
					// Position is shifted by one because the pull-to-refresh list puts a header
					// row at position 0. Tapping the second visible row (position 2), for example,
					// opens car.get(1).
					intent.putExtra("rid", car.get(position - 1).getRid());
					intent.putExtra("mpegurl", car.get(position - 1)
							.getMpegurl());
					intent.putExtra("nickName", car.get(position - 1)
							.getNickName());
					intent.putExtra("reviews", car.get(position - 1)
							.getReviews());
					intent.putExtra("title", car.get(position - 1).getTitle());
					intent.putExtra("summary", car.get(position - 1)
							.getSummary());
					intent.putExtra("imageurl", car.get(position - 1)
							.getImageurl());
					startActivity(intent);
				} else {
					Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		}));

		lv_qb.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Uses arg2 - 1 for the same header-row offset as the click handler. The playback
				// URI carries userID, pfkey and sign as query parameters, built from the values
				// cached at the time of the long press.
				Uri uri = Uri.parse(Contants.ZAOWUSHAONIAN + car.get(arg2 - 1)
						.getMpegurl()
						+ "?"
						+ "userID="
						+ userID
						+ "&"
						+ "pfkey="
						+ pfkey
						+ "&"
						+ "sign=" + sign);
				Log.e("uri=", "uri==" + car.get(arg2 - 1).getMpegurl());

				// The pressed row's views are kept in fragment fields so the scroll listener can
				// later pause exactly this VideoView.
				rl_vv_zbbf = ((RelativeLayout) arg1
						.findViewById(R.id.rl_vv_zbbf));
				rl_vv_bf = (RelativeLayout) arg1.findViewById(R.id.rl_vv_bf);
				vv_bj = (VideoView) arg1.findViewById(R.id.videoview);

				vv_bj.setMediaController(new MediaController(context));
				rl_vv_zbbf.setVisibility(View.GONE);
				rl_vv_bf.setVisibility(View.VISIBLE);
				vv_bj.setVideoURI(uri);
				vv_bj.start();
				vv_bj.requestFocus();
				// currentIndex stores the list position, header included, so getView compares it
				// with arg0 + 1: long-pressing position 3 keeps the video in the row bound to car
				// index 2.
				currentIndex = arg2;
				isPlaying = true;
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});

		lv_qb.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once the playing row scrolls outside firstVisibleItem to getLastVisiblePosition,
				// playback is paused and its position is kept in playPosition. This only acts
				// while isPlaying is true, and currentIndex starts at -1.
				if (currentIndex < firstVisibleItem
						|| currentIndex > lv_qb.getLastVisiblePosition()) {
					if (isPlaying) {
						System.out.println("滑动的：" + vv_bj.toString());
						playPosition = vv_bj.getCurrentPosition();
						vv_bj.pause();
						vv_bj.setMediaController(null);
						isPaused = true;
						isPlaying = false;
						System.out.println("视频已经暂停：" + playPosition);
					}
				}
			}

		});

		return qbView;
	}

	/**
	 * Builds page 1 the same way for the "my" list, with lv_wd, carmy and MyAdaptermy. No scroll
	 * listener is attached, and its long press records neither currentIndex nor isPlaying.
	 */
	private View getalarmView() {
		myView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_vwo, null);
		// 获得ListView
		lv_wd = (SingleLayoutListView) myView.findViewById(R.id.lv_wd);
		novalue_my = (RelativeLayout) myView.findViewById(R.id.novalue_my);
		fillvalues_my = (LinearLayout) myView.findViewById(R.id.fillvalues_my);
		// 初始化数据
		carmy = new ArrayList<VideoMy>();
		// MyAdaptermy rebinds carmy to this list, so the handler's commy and the click handlers'
		// carmy match.
		mAdaptermy = new MyAdaptermy(context, carmy);
		lv_wd.setAdapter(mAdaptermy);
		lv_wd.setAutoLoadMore(true);
		loadDatamy(0);
		lv_wd.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {

				pageIndexmy = 1;
				if (BaseApplication.isNetworkConnected(context)) {
					loadDatamy(0);
				} else {
					Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		lv_wd.setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				if (BaseApplication.isNetworkConnected(context)) {
					loadDatamy(1);
				} else {
					Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}

		});

		lv_wd.setOnItemClickListener((new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (BaseApplication.isNetworkConnected(context)) {
					intent = new Intent(context, ChannelsVideoActivity.class);
					// Same one-row header offset as the "all" list: position 1 maps to
					// carmy.get(0).
					intent.putExtra("rid", carmy.get(position - 1).getRid());
					intent.putExtra("mpegurl", carmy.get(position - 1)
							.getMpegurl());
					intent.putExtra("nickName", carmy.get(position - 1)
							.getNickName());
					intent.putExtra("reviews", carmy.get(position - 1)
							.getReviews());
					intent.putExtra("title", carmy.get(position - 1).getTitle());
					intent.putExtra("summary", carmy.get(position - 1)
							.getSummary());
					intent.putExtra("imageurl", carmy.get(position - 1)
							.getImageurl());
					startActivity(intent);
				} else {
					Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		}));

		lv_wd.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The playback URI has the same form as in the "all" list: ZAOWUSHAONIAN, the
				// relative mpegurl, then userID, pfkey and the cached sign as query parameters.
				Uri uri = Uri.parse(Contants.ZAOWUSHAONIAN
						+ carmy.get(arg2 - 1).getMpegurl() + "?" + "userID="
						+ userID + "&" + "pfkey=" + pfkey + "&" + "sign="
						+ sign);
				// The views are found in the pressed row and kept in the "my" fields, separate
				// from the "all" list's player fields.
				rl_vvmy_zbbf = (RelativeLayout) arg1
						.findViewById(R.id.rl_vv_zbbf);
				rl_vvmy_bf = (RelativeLayout) arg1.findViewById(R.id.rl_vv_bf);
				vv_mybj = (VideoView) arg1.findViewById(R.id.videoview);
				rl_vvmy_zbbf.setVisibility(View.GONE);
				rl_vvmy_bf.setVisibility(View.VISIBLE);
				vv_mybj.setMediaController(new MediaController(context));
				vv_mybj.setVideoURI(uri);
				vv_mybj.start();
				vv_mybj.requestFocus();
				return true;
			}
		});

		return myView;

	}

	/**
	 * Row adapter for the "all" list. It reads the fragment's car field, binds text, images, like
	 * state and the inline player, and wires the like, stop and full-screen buttons for each row.
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * com_2 is public so myHandler can clear and extend it; after construction it is the same
		 * object as car.
		 */
		public List<VideoAll> com_2 = new ArrayList<VideoAll>();
		private LayoutInflater myInflater;
		private Context context;
		/**
		 * holder is a field reassigned on every getView, so listeners use the final rowHolder copy
		 * instead.
		 */
		ViewHolder holder = null;
		/**
		 * One ImageLoader per adapter; a new adapter from onActivityResult gets a new one.
		 */
		private ImageLoader mImageLoader;

		/**
		 * Besides setting com_2, the constructor rebinds the fragment's car field to the same
		 * list, which the handlers refill. getCount, getItem and getView all read car.
		 */
		public MyAdapter(Context context, List<VideoAll> schemeinf) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			com_2 = schemeinf;
			if (schemeinf == null)
				car = new ArrayList<VideoAll>();
			else
				car = schemeinf;
			mImageLoader = new ImageLoader(context);
		}

		/**
		 * getCount reads car, not com_2; the two match only while car still points at this
		 * adapter's list.
		 */
		@Override
		public int getCount() {
			return car.size();
		}

		@Override
		public Object getItem(int arg0) {
			return car.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is the position itself; rows carry no stable id.
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			// The view holder is rebuilt on every call. A recycled row reuses the holder stored in
			// its tag instead.
			VideoAll nts = car.get(arg0);
			holder = new ViewHolder();
			if (arg1 == null) {
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.a_videoall, null);
				holder.tv_tite = (TextView) arg1.findViewById(R.id.tv_vid_tites);
				holder.tv_name = (TextView) arg1.findViewById(R.id.tv_vid_name);
				holder.iv_vid_tx = (XCRoundRectImageView) arg1
						.findViewById(R.id.iv_vid_tx);
				holder.iv_bj = (ImageView) arg1.findViewById(R.id.iv_bj);
				holder.vv_bj = (VideoView) arg1.findViewById(R.id.videoview);
				holder.rl_vv_zbbf = (RelativeLayout) arg1
						.findViewById(R.id.rl_vv_zbbf);
				holder.rl_vv_bf = (RelativeLayout) arg1.findViewById(R.id.rl_vv_bf);
				holder.tv_dz_shu = (TextView) arg1.findViewById(R.id.tv_dz_shu);
				holder.tv_pl_shu = (TextView) arg1.findViewById(R.id.tv_pl_shu);
				holder.iv_dz_shu = (ImageView) arg1.findViewById(R.id.iv_dz_shu);
				holder.iv_vid_bf = (ImageView) arg1.findViewById(R.id.iv_vid_bf);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			// rowHolder is final, so the stop button's listener created below keeps this row's
			// views even after holder moves on to another row.
			final ViewHolder rowHolder = holder;
			// Only the row at currentIndex, the long-pressed list position, keeps its video; a row
			// view bound for another video shows that video's cover.
			if (arg0 + 1 != currentIndex) {
				rowHolder.rl_vv_zbbf.setVisibility(View.VISIBLE);
				rowHolder.rl_vv_bf.setVisibility(View.GONE);
				// stopPlayback on a recycled row view ends playback started in that view for an
				// earlier item before the view shows this item's cover.
				rowHolder.vv_bj.stopPlayback();
			}
			holder.tv_tite.setText(car.get(arg0).getTitle());
			holder.tv_name.setText(car.get(arg0).getNickName());
			String path = nts.getImageurl();
			// Cover paths are always prefixed with ZAOWUSHAONIAN; only the avatar path below may
			// be absolute.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path,
					holder.iv_bj, false);
			String paths = nts.getUserImageurl();
			// toLowerCase makes "HTTP" match too, and https addresses also start with "http"; a
			// relative path such as "/a.png" becomes ZAOWUSHAONIAN + "/a.png".
			if (paths.toLowerCase().startsWith("http")) {
				mImageLoader.DisplayImage(paths, holder.iv_vid_tx, false);
			} else {
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + paths,
						holder.iv_vid_tx, false);
			}

			String isLike = car.get(arg0).getIsLike();
			// The like state is "0" or "1". Any other value leaves the previous background and
			// listener on a recycled row.
			if (isLike.equals("0")) {
				holder.iv_dz_shu
						.setBackgroundResource(R.drawable.u_like);
				holder.iv_dz_shu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's rid is read at click time from car by the bound position, then
						// handed to httpdz through the shared rid field.
						rid = car.get(arg0).getRid();
						httpdz();
						Log.e("rid0=", "" + rid);
					}

				});
			} else if (isLike.equals("1")) {
				holder.iv_dz_shu.setBackgroundResource(R.drawable.u_like_yd);
				holder.iv_dz_shu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						rid = car.get(arg0).getRid();
						httpqxdz();
						Log.e("rid1=", "" + rid);
					}

				});
			}

			// Review and like counts are shown exactly as the server sent them.
			holder.tv_pl_shu.setText(car.get(arg0).getReviews());
			holder.tv_dz_shu.setText(car.get(arg0).getLikes());
			// This URI is stored on the holder but not read anywhere in this adapter.
			holder.uri = Uri.parse(Contants.ZAOWUSHAONIAN
					+ car.get(arg0).getMpegurl() + "?" + "userID=" + userID
					+ "&" + "pfkey=" + pfkey + "&" + "sign=" + sign);
			// The stop button is looked up and its listener replaced on every bind, so it always
			// acts on the row's current holder.
			ImageView iv_stop = (ImageView) arg1.findViewById(R.id.iv_stop);
			iv_stop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rowHolder.rl_vv_zbbf.setVisibility(View.VISIBLE);
					rowHolder.rl_vv_bf.setVisibility(View.GONE);
					rowHolder.vv_bj.stopPlayback();
				}
			});
			ImageView iv_quanping = (ImageView) arg1
					.findViewById(R.id.iv_quanping);
			iv_quanping.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Full-screen playback is launched with request code 0, which onActivityResult
					// handles by reloading both lists.
					if (isNetworkAvailable(getActivity())) {
						// The full-screen activity gets the relative mpegurl and cover path of car
						// at this row's position.
						intent = new Intent(context,
								ChannelsVideoLbDixActivity.class);
						intent.putExtra("mpegurl",
								car.get(arg0).getMpegurl());
						intent.putExtra("imageurl", car.get(arg0)
								.getImageurl());
						startActivityForResult(intent, 0);
					} else {
						Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_LONG).show();
					}

				}
			});

			return arg1;
		}

		/**
		 * The holder is stored as the row's tag when the row is inflated and read back on reuse,
		 * so the findViewById calls run once per row view.
		 */
		class ViewHolder {
			ImageView iv_bj, iv_vid_bf, iv_dz_shu;
			TextView tv_dz_shu, tv_pl_shu, tv_tite, tv_name;
			XCRoundRectImageView iv_vid_tx;
			RelativeLayout rl_vv_zbbf, rl_vv_bf;
			VideoView vv_bj;
			Uri uri;
		}
	}

	/**
	 * Row adapter for the "my" list. It reads the fragment's carmy field, binds text, images and
	 * like state, and wires the like buttons; it sets up no inline player.
	 */
	public class MyAdaptermy extends BaseAdapter {
		/**
		 * commy is public so myHandlermy can refill it; after construction it is the same object
		 * as carmy.
		 */
		public List<VideoMy> commy = new ArrayList<VideoMy>();
		private LayoutInflater myInflatermy;
		private Context contextmy;

		ViewHoldermy holdermy = null;
		private ImageLoader mImageLoadermy;

		/**
		 * Like MyAdapter, this constructor rebinds the fragment's carmy field to the passed list.
		 * getCount, getItem and getView read carmy, so the rows shown follow carmy, not commy.
		 */
		public MyAdaptermy(Context contextmy, List<VideoMy> schemeinfmy) {
			myInflatermy = LayoutInflater.from(contextmy);
			this.contextmy = contextmy;
			commy = schemeinfmy;
			if (schemeinfmy == null)
				carmy = new ArrayList<VideoMy>();
			else
				carmy = schemeinfmy;
			mImageLoadermy = new ImageLoader(contextmy);
		}

		@Override
		public int getCount() {
			return carmy.size();
		}

		@Override
		public Object getItem(int arg0) {
			return carmy.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			VideoMy ntsmy = carmy.get(arg0);
			holdermy = new ViewHoldermy();
			if (arg1 == null) {
				// context here is the fragment's field, since this adapter's own field is named
				// contextmy.
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.a_videomy, null);
				holdermy.tv_tite = (TextView) arg1
						.findViewById(R.id.tv_vid_tites);
				holdermy.tv_name = (TextView) arg1
						.findViewById(R.id.tv_vid_name);
				holdermy.iv_vid_tx = (XCRoundRectImageView) arg1
						.findViewById(R.id.iv_vid_tx);
				holdermy.iv_bj = (ImageView) arg1.findViewById(R.id.iv_bj);
				holdermy.iv_vid_bf = (ImageView) arg1
						.findViewById(R.id.iv_vid_bf);
				holdermy.rl_vv_zbbf = (RelativeLayout) arg1
						.findViewById(R.id.rl_vv_zbbf);
				holdermy.tv_dz_shu = (TextView) arg1
						.findViewById(R.id.tv_dz_shu);
				holdermy.tv_pl_shu = (TextView) arg1
						.findViewById(R.id.tv_pl_shu);
				holdermy.iv_dz_shu = (ImageView) arg1
						.findViewById(R.id.iv_dz_shu);
				arg1.setTag(holdermy);
			} else {
				holdermy = (ViewHoldermy) arg1.getTag();
			}
			Log.e("tt=", "tt==" + carmy.get(arg0).getTitle());
			holdermy.tv_tite.setText(carmy.get(arg0).getTitle());
			holdermy.tv_name.setText(carmy.get(arg0).getNickName());
			holdermy.tv_pl_shu.setText(carmy.get(arg0).getReviews());
			holdermy.tv_dz_shu.setText(carmy.get(arg0).getLikes());
			String path = ntsmy.getImageurl();
			// ridmy is set for every bound row. Clicks set it again, so the like request targets
			// the tapped row.
			ridmy = carmy.get(arg0).getRid();
			// Unlike the "all" adapter, any value other than "0" is treated as liked here.
			if (carmy.get(arg0).getIsLike().equals("0")) {
				holdermy.iv_dz_shu
						.setBackgroundResource(R.drawable.u_like);
				holdermy.iv_dz_shu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ridmy = carmy.get(arg0).getRid();
						httpmydz();
					}

				});
			} else {
				holdermy.iv_dz_shu.setBackgroundResource(R.drawable.u_like_yd);
				holdermy.iv_dz_shu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ridmy = carmy.get(arg0).getRid();
						httpmyqxdz();
					}
				});

			}

			// Cover images use the ZAOWUSHAONIAN prefix exactly as in MyAdapter.
			mImageLoadermy.DisplayImage(Contants.ZAOWUSHAONIAN + path,
					holdermy.iv_bj, false);
			String paths = ntsmy.getUserImageurl();
			// Same avatar rule as MyAdapter: absolute http(s) URLs are used as is, and other
			// values are prefixed with ZAOWUSHAONIAN.
			if (paths.toLowerCase().startsWith("http")) {
				mImageLoadermy.DisplayImage(paths, holdermy.iv_vid_tx, false);
			} else {
				mImageLoadermy.DisplayImage(Contants.ZAOWUSHAONIAN + paths,
						holdermy.iv_vid_tx, false);
			}
			return arg1;
		}

		class ViewHoldermy {
			ImageView iv_bj, iv_vid_bf, iv_dz_shu;
			TextView tv_dz_shu, tv_pl_shu, tv_tite, tv_name;
			XCRoundRectImageView iv_vid_tx;
			RelativeLayout rl_vv_zbbf, rl_vv_bf;
			VideoView vv_bj;
			Uri uri;
		}
	}

	/**
	 * VideoInfo is a plain holder of a url, a name and an int image value.
	 */
	static class VideoInfo {
		private String videoName;
		private int videoImage;
		private String url;

		/**
		 * The argument order is url, name, then the int stored as videoImage; the constructor's
		 * parameter names differ from the field names.
		 */
		public VideoInfo(String url, String name, int path) {
			this.videoName = name;
			this.videoImage = path;
			this.url = url;
		}

		public String getVideoName() {
			return videoName;
		}

		public void setVideoName(String videoName) {
			this.videoName = videoName;
		}

		public int getVideoImage() {
			return videoImage;
		}

		public void setVideoImage(int videoImage) {
			this.videoImage = videoImage;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
