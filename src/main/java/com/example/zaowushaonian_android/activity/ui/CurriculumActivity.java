/*
 * Shows one course's detail screen. It reads the course id from the launching intent and fetches
 * the details once. It then fills the header views, the lesson list, the label and teacher grids,
 * a web page of the course description and a background image. A background thread ticks every
 * second toward the closing time, and the main-thread handler redraws that countdown. The
 * favourite button and the sign-up button use fields that only the detail response sets (krid,
 * isKeep, bmk), so they do little until the first successful load. A successful favourite change
 * calls gethttp again to reload everything.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Atilist;
import com.example.zaowushaonian_android.brad.Ll;
import com.example.zaowushaonian_android.brad.Lsl;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
import com.example.zaowushaonian_android.tpl.MyListView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class CurriculumActivity extends Activity implements View.OnClickListener {
	/**
	 * tv_ls, tv_ss and tv_cs are declared here but never looked up in onCreate.
	 */
	private TextView tv_bm, tv_hdbt, tv_bmrs, tv_hdsj, tv_hddz, tv_hyfy,
			tv_jg_2, daysTv, hoursTv, minutesTv, secondsTv, tv_ls, tv_ss, tv_cs;// 活动标题，活动费用
	/**
	 * countdown_time holds the running countdown and countdown_yjs holds the closed-state view.
	 * gethttp shows exactly one of them, based on the closing-date check.
	 */
	RelativeLayout countdown_yjs, rl_cs, rl_lb, countdown_time;// 倒计时
	ImageView shoucang_b;
	ImageView iv_fh,beijing_zp;
	/**
	 * Remaining time until endTime. gethttp sets it, and computeTime moves it back one second per
	 * handler tick. Any unit may go negative once the time runs out.
	 */
	private long mDay, mHour, mMin, mSecond;// 天，小时，分钟，秒
	private Intent intent;
	/**
	 * This flag keeps the one-second countdown thread looping. onDestroy sets it to false, so
	 * the thread ends when the screen closes.
	 */
	private volatile boolean isRun = true;
	private WebView myWebView;
	MyListView mlv_ks;
	GridView tc_bq,tc_tx;
	LlAdapte llAdapte;
	LslAdapte lslAdapte;
	AtilistAdapte atilistAdapte;
	/**
	 * kc_rid comes from the intent and is sent as orgLessRid. krid is the course rid returned by
	 * the server and is used by the favourite and payment requests. isKeep is "0" when the course
	 * is not a favourite. All the fields after kc_rid stay null until a detail response parses.
	 */
	String kc_rid, userID, pfkey, krid, title, contents, date, imageurl,
			beginTime, endTime, prices, location, vipPrice, deptId, deptName,
			logoimage, amount, isKeep, flag, is_vip;
	/**
	 * Loading dialog shared by the detail request and both favourite tasks. Each of their
	 * callbacks dismisses it.
	 */
	private Dialog pb;
	/**
	 * These three lists are reused across reloads. gethttp clears and refills them, and each
	 * adapter is built around the same list object.
	 */
	private List<Lsl> tclsl = new ArrayList<Lsl>();
	private List<Ll> tcll = new ArrayList<Ll>();
	private List<Atilist> tcatilist = new ArrayList<Atilist>();
	/**
	 * Only the latest favourite or unfavourite task is kept here. Earlier ones are not cancelled.
	 */
	private AsyncTask<Void, Void, String> tasks = null,taskqx = null;
	/**
	 * "0" means sign-up is closed, or has not been checked yet. gethttp sets it to "1" only when
	 * today's date is before the end date.
	 */
	String  bmk = "0";

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_curriculum);
		// intent is kept as a field and later reused for the teacher and payment screens.
		intent = getIntent();
		kc_rid = intent.getStringExtra("kc_rid");
		// The credentials come from the application object. The same userID and pfkey are signed
		// for every request this screen makes.
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		is_vip = BaseApplication.getIsvip();
		Log.e("is_vip=", "is_vip=" + is_vip);
		// The loading dialog stays up until the detail request succeeds or fails (or a favourite
		// task finishes), since these callbacks dismiss it.
		pb = Z_PopuWindou.createLoadingDialog(CurriculumActivity.this, "");
		pb.show();
		countdown_time = (RelativeLayout) findViewById(R.id.countdown_time);
		countdown_yjs = (RelativeLayout) findViewById(R.id.countdown_yjs);

		tv_bm = (TextView) findViewById(R.id.tv_bm);
		tv_hdbt = (TextView) findViewById(R.id.tv_bt);
		tv_jg_2 = (TextView) findViewById(R.id.tv_ssjg_10);
		tv_bmrs = (TextView) findViewById(R.id.tv_a1_4);
		tv_hdsj = (TextView) findViewById(R.id.tv_a2_2);
		tv_hddz = (TextView) findViewById(R.id.tv_a3_2);
		// 活动倒计时
		daysTv = (TextView) findViewById(R.id.tv_a1_2);
		hoursTv = (TextView) findViewById(R.id.tv_a1_6);
		minutesTv = (TextView) findViewById(R.id.tv_a1_8);
		secondsTv = (TextView) findViewById(R.id.tv_a1_10);
		shoucang_b = (ImageView) findViewById(R.id.shoucang_b);
		shoucang_b.setOnClickListener(this);
		beijing_zp = (ImageView) findViewById(R.id.beijing_zp);
		
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		tv_bm.setOnClickListener(this);
		tc_bq = (GridView) findViewById(R.id.tc_bq);
		//贴图头像
		tc_tx=(GridView) findViewById(R.id.tc_tx);
		// Tapping a teacher avatar opens that teacher's screen with the matching pcode and closes
		// this one. The position indexes tcatilist, the same list the tc_tx adapter shows.
		tc_tx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if(BaseApplication.isNetworkConnected(CurriculumActivity.this)){
					// Replaces the field intent, so a later sign-up tap builds a fresh intent
					// anyway.
					intent=new Intent(CurriculumActivity.this,TeacherActivity.class);
					intent.putExtra("ls_rid", tcatilist.get(position).getPcode());
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(CurriculumActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		//课程列表
		mlv_ks = (MyListView) findViewById(R.id.lv_ks);
		//当前时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Captured once, when the screen is created. Every gethttp call, including reloads after a
		// favourite change, measures the closing check and the countdown against this moment, not
		// the current time.
		date = sDateFormat.format(new java.util.Date());
		// The countdown thread starts before any response arrives. Until gethttp sets the fields,
		// it decrements from zero, and the handler shows 0 in all four fields.
		gethttp();
		//倒计时线程
		startRun();
	}
	/*
	 * 标签根据数量动态设置高度和宽度
	 */
private void  setGridViewdp(){
	// Sizes the label grid as one horizontal row. There is one column per label, 100dp wide plus
	// 4dp per column, converted to pixels by screen density.
	int size=tcll.size();
	Log.e("size=", "size="+size);
	int length=100;
	DisplayMetrics dm=new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	float density=dm.density;
	// Example: 3 labels at density 2.0 give 3 × 104 × 2 = 624px total width and 200px per column.
	int gridviewWidth=(int)(size*(length+4)*density);
	int itemWidth=(int) (length*density);
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.FILL_PARENT);
	tc_bq.setLayoutParams(params);
	tc_bq.setColumnWidth(itemWidth);
	tc_bq.setHorizontalSpacing(6);
	tc_bq.setStretchMode(GridView.NO_STRETCH);
	// One column per item keeps every label on a single row. With NO_STRETCH, columns keep
	// itemWidth instead of filling the width.
	tc_bq.setNumColumns(size);
}
private void setGridViewls(){
	// Same one-row layout as setGridViewdp for the teacher avatars, with 85dp columns and 1px
	// spacing.
	int size=tcatilist.size();
	Log.e("size=", "size="+size);
	int length=85;
	DisplayMetrics dm=new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(dm);
	float density=dm.density;
	// Example: 4 teachers at density 1.5 give (int)(4 × 89 × 1.5) = 534px, with columns of
	// (int)(85 × 1.5) = 127px.
	int gridviewWidth=(int)(size*(length+4)*density);
	int itemWidth=(int) (length*density);
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.FILL_PARENT);
	tc_tx.setLayoutParams(params);
	tc_tx.setColumnWidth(itemWidth);
	tc_tx.setHorizontalSpacing(1);
	tc_tx.setStretchMode(GridView.NO_STRETCH);
	tc_tx.setNumColumns(size);
}	
	// H5显示课程简介
	@SuppressLint("SetJavaScriptEnabled")
	private void webver() {

		// contents is the course "content" string from the detail response, used as a path after
		// the base address.
		myWebView = (WebView) findViewById(R.id.webView_kc);

		myWebView.loadUrl(Contants.ZAOWUSHAONIAN+contents);
		Log.e("C=", Contants.ZAOWUSHAONIAN+contents);
		// A plain WebViewClient keeps links that the page follows inside this WebView instead of
		// handing them to another app.
		myWebView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Below API 17, the "Android" bridge is not added, so showToast is unavailable to the page
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		}

	}
	
	// 用以处理点击返回键的事件操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the description page's history. It closes the screen only when
		// the WebView has nothing to go back to or has not been created yet.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView != null && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the ticking thread after its current sleep. Removing pending messages means no
		// late tick redraws views of the closed screen.
		isRun = false;
		// The null token removes every queued message and callback on this handler.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 倒计时
	private void startRun() {
		// A plain thread, not tied to the lifecycle. It loops until onDestroy clears isRun,
		// sending one message with what = 1 about once per second.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRun) {
					try {
						// Sleeping happens off the main thread. The UI update is only sent through
						// timeHandler, because views may only be touched on the main thread.
						Thread.sleep(1000);
						Message message = Message.obtain();
						message.what = 1;
						timeHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * This handler runs on the main thread. Each "1" message moves the countdown back one second
	 * and redraws it. Once no time remains, all four fields show 0.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			// Only what == 1 is handled. The ticking thread is the only sender shown.
			switch (msg.what) {
			case 1:

				computeTime();
				// The four values are shown only while some time remains with mDay not negative.
				// Otherwise, including after computeTime has pushed mDay below zero, every field
				// shows 0.
				if (mDay > 0 || (mDay == 0 && (mHour > 0 || mMin > 0 || mSecond > 0))) {
					daysTv.setText(new StringBuilder().append(mDay).toString());
					hoursTv.setText(new StringBuilder().append(mHour)
							.toString());
					minutesTv.setText(new StringBuilder().append(mMin)
							.toString());
					secondsTv.setText(new StringBuilder().append(mSecond)
							.toString());
					if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
						daysTv.setText("0");
						hoursTv.setText("0");
						minutesTv.setText("0");
						secondsTv.setText("0");
					}

				} else {
					daysTv.setText("0");
					hoursTv.setText("0");
					minutesTv.setText("0");
					secondsTv.setText("0");
				}

				break;
			}
		}
	};

	/**
	 * Decrements the countdown by one second, borrowing from minutes, hours and days in turn.
	 * Example: 1d 0:00:00 becomes 0d 23:59:59. 0d 0:00:00 becomes -1d 23:59:59, which the handler
	 * shows as zeros.
	 */
	private void computeTime() {
		mSecond--;
		if (mSecond < 0) {
			mMin--;
			mSecond = 59;
			if (mMin < 0) {
				mMin = 59;
				mHour--;
				if (mHour < 0) {
					mHour = 23;
					mDay--;
				}
			}

		}
	}

	/*
	 * 详情接口
	 */
	private void gethttp() {
		// Asks the server for one course's details and, on success, rebuilds the whole screen from
		// the reply. It is called from onCreate and again after each successful favourite change.
		String url = Contants.URL_COURSE;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("userID", userID);
		requestParams.put("pfkey", pfkey);
		requestParams.put("orgLessRid", kc_rid);
		// The signature is built from userID and pfkey only, the same inputs each favourite
		// request signs.
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		Log.e("requestParams==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {

				// 显示响应json
				Log.e("json=", "json=" + json);
				// Dismissed before anything else, so the dialog closes even when the reply is
				// rejected or fails to parse.
				pb.dismiss();
				if (json != null) {
					// The reply is compared as exact text. A match clears the saved login and
					// sends the user to the login screen once they confirm. Any other text, even
					// the same JSON with different spacing, goes on to JSON parsing.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
				 new AlertDialog.Builder(CurriculumActivity.this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// 清除登陆信息
											LoginDB loginbd = new LoginDB(
													CurriculumActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													CurriculumActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
					} else {
					try {

						// getString throws JSONException for any missing key. That jumps to the
						// catch at the end and leaves the rest of the screen unfilled, including
						// the lists, the web page and the image.
						JSONObject objects = new JSONObject(json);
						Log.e("objects=", "objects=" + objects);
						// krid is the id the favourite and payment requests send. isKeep decides
						// which favourite request a tap makes.
						krid = objects.getString("rid");
						endTime = objects.getString("endTime");
						title = objects.getString("title");
						imageurl = objects.getString("imageurl");
						prices = objects.getString("price");
						Log.e("prices=", "prices=" + prices);
						location = objects.getString("location");
						beginTime = objects.getString("beginTime");
						vipPrice = objects.getString("vipPrice");
						Log.e("vipPrice=", "vipPrice=" + vipPrice);
						deptId = objects.getString("deptId");
						deptName = objects.getString("deptName");
						contents = objects.getString("content");
						logoimage = objects.getString("logoimage");
						amount = objects.getString("amount");
						isKeep = objects.getString("isKeep");
						flag = objects.getString("flag");
						// 活动标题
						tv_hdbt.setText(title);
						// 判断报名是否截止
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						try {
							
							// date is in the longer "yyyy-MM-dd HH:mm:ss" form.
							// SimpleDateFormat.parse reads only the leading part that matches the
							// pattern.
							Date dateStart =  dateFormat.parse(date);
                             Date dateEnd= dateFormat.parse(endTime);
							// Open when today's date is strictly before the end date. Then the
							// sign-up button gets the open background, the countdown is shown and
							// bmk becomes "1".
							if (dateStart.getTime() < dateEnd.getTime()) {
								tv_bm.setBackgroundResource(R.drawable.baomingk);
								countdown_yjs.setVisibility(View.GONE);
								countdown_time.setVisibility(View.VISIBLE);
								bmk="1";
							} else {
								tv_bm.setBackgroundResource(R.drawable.baomingy);
								countdown_time.setVisibility(View.GONE);
								countdown_yjs.setVisibility(View.VISIBLE);
								bmk="0";
							}
						} catch (ParseException e) {
							e.printStackTrace();
							return;
						} catch (java.text.ParseException e1) {
							e1.printStackTrace();
						}
						// Only "0" shows the unselected icon. Any other value, including an empty
						// string, shows the selected one.
						if (isKeep.equals("0")) {
							shoucang_b.setBackgroundResource(R.drawable.h_shoucang);

						} else {
							shoucang_b
									.setBackgroundResource(R.drawable.h_shoucang_xz);

						}

						// endTime must have at least 10 characters. The first 10 give the date
						// part shown in the time range. When beginTime is empty or null, the range
						// text is left as it was.
						String endTimes = endTime.substring(0, 10);

						// 活动时间
						if(beginTime!=null&&!beginTime.equals("")){
							beginTime=beginTime.substring(0, 10);
							tv_hdsj.setText(beginTime + "——" + endTimes);
						}else{
							beginTime = "";
						}
						
						// 倒计时
						DateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");// 设置日期格式
						try {
							// Uses the full date and time, unlike the day-only closing check
							// above. If either string fails to parse, the exception is swallowed
							// and the previous countdown values stay.
							java.util.Date d1 = df.parse(endTime);
							java.util.Date d2 = df.parse(date);
							long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
							// Splits the millisecond difference into whole units. Example: a diff
							// of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. A
							// negative diff gives negative or zero units, and the handler shows
							// those as zeros.
							mDay = diff / (1000 * 60 * 60 * 24);
							mHour = (diff-mDay*(1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
							mMin = (diff-mDay*(1000 * 60 * 60 * 24)-mHour*(1000 * 60 * 60)) / (1000 * 60);
							mSecond = (diff-mDay*(1000 * 60 * 60 * 24)-mHour*(1000 * 60 * 60)-mMin*(1000 * 60)) / 1000;
							System.out.println("" + mDay + "天" + mHour + "小时"
									+ mMin + "分" + mSecond + "秒");
						} catch (Exception e) {
						}
						//该课程的报名人数
						tv_bmrs.setText( amount + "人报名"); 
						// 地址
						tv_hddz.setText(location);
						// 主办方
						tv_jg_2.setText(deptName);
						//讲师
						String lsl=objects.getString("lsl");
						String ll=objects.getString("ll");
						String atilist=objects.getString("atilist");
						JSONArray arraylsl=new JSONArray(lsl);
						JSONArray  arrayll=new JSONArray(ll);
						JSONArray arrayatilist=new JSONArray(atilist);
						// Clearing first keeps a reload after a favourite change from appending
						// duplicates. The adapters are rebuilt around the same list objects.
						tclsl.clear(); tcll.clear(); tcatilist.clear();
						for (int i = 0; i < arraylsl.length(); i++) {
							Lsl infos = new Lsl();
							JSONObject obj = arraylsl.getJSONObject(i);
							// Lessons are numbered from 1 in response order, and this number is
							// what LslAdapte shows.
							infos.setSeq(String.valueOf(i+1));
							infos.setBeginTime(obj.getString("beginTime"));
							infos.setContent(obj.getString("content"));
							tclsl.add(infos);
						}
						lslAdapte = new LslAdapte(CurriculumActivity.this, tclsl);
						mlv_ks.setAdapter(lslAdapte);
						// The label and teacher arrays are read with getString, then parsed as
						// JSONArray. This accepts either a real array or a string holding one.
						for (int i =0; i < arrayll.length(); i++) {
							Ll infos = new Ll();
							JSONObject obj = arrayll.getJSONObject(i);
								infos.setLabelCode(obj.getString("labelCode"));
								infos.setLabelName(obj.getString("labelName"));
								tcll.add(infos);
								// Called once per added label, so the grid is resized each time.
								// The last call sizes it for the full list. With no labels it is
								// never called and the grid keeps its previous size.
								setGridViewdp();
						}
						llAdapte=new LlAdapte(CurriculumActivity.this,tcll);
						tc_bq.setAdapter(llAdapte);
						for (int i =0; i < arrayatilist.length(); i++) {
							Atilist infos = new Atilist();
							JSONObject obj = arrayatilist.getJSONObject(i);
								infos.setPcode(obj.getString("pcode"));
								infos.setPname(obj.getString("pname"));
								infos.setImageurl(obj.getString("imageurl"));
								tcatilist.add(infos);
								setGridViewls();
						}
						atilistAdapte=new AtilistAdapte(CurriculumActivity.this, tcatilist);
						tc_tx.setAdapter(atilistAdapte);
						// The description page loads before the image check, so it appears even
						// when there is no image.
						webver();
						// With no image path, a toast is shown and the image thread is skipped.
						// Everything else is already filled by this point.
						if(imageurl==null||imageurl.equals(""))
					      {
					 		 Toast.makeText(CurriculumActivity.this, "暂无图像", Toast.LENGTH_SHORT).show();
					 		return;
					      }
					      // Downloads the background image off the main thread. It then waits 2
					      // seconds and hands the bitmap to the view's own queue with post, so
					      // setImageBitmap runs on the main thread. A null bitmap from a failed
					      // download clears the image.
					      new Thread(new Runnable() {
					 			public void run() {
					 		    final Bitmap bitmap1 = getHttpBitmaps(Contants.ZAOWUSHAONIAN+imageurl);
					 				try {
					 					Thread.sleep(2000);
					 				} catch (InterruptedException e1) {
					 					e1.printStackTrace();
					 				}
					 				beijing_zp.post(new Runnable() {
					 					public void run() {
					 				beijing_zp.setImageBitmap(bitmap1);//此处做任何UI操作
					 					}
					 				});
					 			}
					 		}).start();
						
					} catch (JSONException e) {
						e.printStackTrace();
					
				}}}else{
					Toast.makeText(CurriculumActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
					
				}
			}
			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(CurriculumActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
/**
 * Downloads and decodes an image synchronously. It must not run on the main thread. It returns
 * null when the request fails with an IOException or the bytes don't decode.
 */
public static android.graphics.Bitmap getHttpBitmaps(String url) {
	URL myFileUrl = null;
	android.graphics.Bitmap bitmaps = null;
	try {
		myFileUrl = new URL(url);
	} catch (MalformedURLException e) {
		e.printStackTrace();
	}

	try {
		   HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
		   // For HttpURLConnection, a timeout of 0 means connecting waits with no time limit.
		   conn.setConnectTimeout(0);	 
		   conn.setDoInput(true);
		   conn.connect();
		   InputStream is = conn.getInputStream();
		   bitmaps = BitmapFactory.decodeStream(is);
		   is.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	// The connection is not closed explicitly, only the input stream is.
	return bitmaps;
}
        
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.shoucang_b:
			// isKeep is null until the first detail response parses, so favourite taps do nothing
			// until then.
			if (isKeep == null) break;
			if (isNetworkAvailable(this)) {
				// The icon first shows the current state. Only a successful reply flips it, and
				// the reload through gethttp then resets both the icon and isKeep from the server.
				if (isKeep.equals("0")) {
					// 收藏
					shoucang_b.setBackgroundResource(R.drawable.h_shoucang);
					http_sc();
				} else {
					// 取消
					shoucang_b.setBackgroundResource(R.drawable.h_shoucang_xz);
					http_qx();
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.tv_bm:
			if (isNetworkAvailable(this)) {
				// Sign-up opens the payment screen only when the last closing check found sign-up
				// open. Otherwise the tap does nothing. cflag "2" matches the value the favourite
				// requests send.
				if(!bmk.equals("0")){
				intent=new Intent(this,PayOrderActivity.class);
				intent.putExtra("cflag", "2");
				intent.putExtra("crid", krid);
				startActivity(intent);
				};
			}else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			}
				break;
		default:
			break;
		}
	}

	/**
	 * 能否有效访问网络
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// Returns true as soon as any listed network is CONNECTED. It returns false for a
			// missing service, an empty or null list, or no connected entries.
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
	 * Adds the course to favourites with a form POST on a background thread. It posts the same
	 * signed fields as http_qx, only to the collect address.
	 */
	private void http_sc() {
		tasks = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				// Any exception, and any status other than 200, leaves result null. onPostExecute
				// turns that into the generic network-error toast.
				String url = Contants.URL_COLLECT;
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("pfkey", pfkey));
					pairs.add(new BasicNameValuePair("userID", userID));
					pairs.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					pairs.add(new BasicNameValuePair("cflag", "2"));
					pairs.add(new BasicNameValuePair("crid", krid));
					httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					// The body is read only for HTTP 200.
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the main thread after doInBackground, so it can safely touch views and
				// dialogs.
				pb.dismiss();
				if (result != null) {

					try {
						// Same exact-text check as in gethttp. A match clears the login and opens
						// the login screen.
						if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")) {
						 new AlertDialog.Builder(CurriculumActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int i) {
													// 清除登陆信息
													LoginDB loginbd = new LoginDB(
															CurriculumActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															CurriculumActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						} else {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);
						String flag = object.getString("flag");

						if (flag.equals("1")) {

							// This reload fills tclsl, tcll and tcatilist afresh.
							gethttp();
							shoucang_b
									.setBackgroundResource(R.drawable.h_shoucang_xz);

						}
						// The three flag checks are independent ifs. A flag other than 1, 2 or 4
						// changes nothing and shows no message.
						if (flag.equals("2")) {
							Toast.makeText(CurriculumActivity.this, "已经收藏",
									Toast.LENGTH_SHORT).show();
							shoucang_b
									.setBackgroundResource(R.drawable.h_shoucang_xz);
							// 收藏
							// 1
							// 已经收藏
							// 2
							// 参数错误
							// 4
						}if(flag.equals("4")){
							Toast.makeText(CurriculumActivity.this, "网络处理异常，请检查网络，从新提交",
									Toast.LENGTH_SHORT).show();
						}
					}} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CurriculumActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

		};
		tasks.execute();
	}

	/**
	 * Removes the course from favourites. It mirrors http_sc, posting the same fields to the
	 * cancel address.
	 */
	private void http_qx() {
		taskqx = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_QXCOLLECT;
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add(new BasicNameValuePair("pfkey", pfkey));
					pairs.add(new BasicNameValuePair("userID", userID));
					pairs.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					pairs.add(new BasicNameValuePair("cflag", "2"));
					pairs.add(new BasicNameValuePair("crid", krid));
					httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(),
								"UTF-8");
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
						if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")) {
						 new AlertDialog.Builder(CurriculumActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int i) {
													// 清除登陆信息
													LoginDB loginbd = new LoginDB(
															CurriculumActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															CurriculumActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						} else {
						Log.e("result=", "result==" + result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);
						String flag = object.getString("flag");
						// On flag "1" the screen reloads and shows the unselected icon. Flag "4"
						// shows the error toast, and any other flag is ignored.
						if (flag.equals("1")) {
							gethttp();
							shoucang_b.setBackgroundResource(R.drawable.h_shoucang);

						}if(flag.equals("4")){
							Toast.makeText(CurriculumActivity.this, "网络处理异常，请检查网络，从新提交",
									Toast.LENGTH_SHORT).show();
						}
					}} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CurriculumActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}

			}

		};
		taskqx.execute();
	}
	/**
	 * Shows one teacher avatar per cell of the tc_tx grid, loading each image by its path joined
	 * to the base address.
	 */
	private class AtilistAdapte extends BaseAdapter {

		private List<Atilist> commod;
		private Context context;
		private ImageLoader mImageLoader;
		private boolean mBusy = false;
		/**
		 * One holder field is shared across all getView calls. Each call overwrites it before use.
		 */
		ViewHoldels cHolder = null;

		public AtilistAdapte(Context context, List<Atilist> classifyls) {

			this.context = context;
			this.commod = classifyls;
			mImageLoader = new ImageLoader(context);

		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return commod == null ? 0 : commod.size();
		}

		@Override
		public Object getItem(int position) {
			// Item and id are not used. The click listener on tc_tx indexes tcatilist by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.a_tc_ls, null);
				cHolder = new ViewHoldels();

				cHolder.iv_ls = (XCRoundRectImageView) convertView.findViewById(R.id.iv_lstx);
				convertView.setTag(cHolder);
			} else {
				cHolder = (ViewHoldels) convertView.getTag();
			}
			String url = commod.get(position).getImageurl();
			// Both branches make the same call, so setFlagBusy does not change what is displayed.
			if (!mBusy) {
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+url, cHolder.iv_ls, false);
			} else {
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+url, cHolder.iv_ls, false);
			}
			return convertView;
		}

	}

	/**
	 * Caches the avatar view inside each recycled cell through setTag.
	 */
	public final class ViewHoldels {
		public XCRoundRectImageView iv_ls;
	}
	/**
	 * Shows each label's name in the tc_bq grid.
	 */
	private class LlAdapte extends BaseAdapter {
		private List<Ll> list;
		private LayoutInflater myInflater;
		private Context context;

		public LlAdapte(CurriculumActivity llAdd, List<Ll> list) {

			this.myInflater = LayoutInflater.from(llAdd);

			this.context = llAdd;

			this.list = list;

		}

		@Override
		public int getCount() {
			// The list must not be null. getCount reads its size directly.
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
			ViewHoldebq holder = null;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.a_tc_bt, null);
				holder = new ViewHoldebq();
				holder.tv_name = (TextView) convertView.findViewById(R.id.t_tc_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldebq) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).getLabelName());

			return convertView;
		}

	}
	public final class ViewHoldebq {
		public TextView tv_name;
	}
							
	/**
	 * Shows one row per lesson: number, start time and content.
	 */
	private class LslAdapte extends BaseAdapter {
		private List<Lsl> list;
		private LayoutInflater myInflater;
		private Context context;
		private ImageLoader mImageLoader;

		public LslAdapte(Context view, List<Lsl> list) {

			this.myInflater = LayoutInflater.from(view);
			this.context = view;
			this.list = list;
			mImageLoader = new ImageLoader(view);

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
			Lsl lsl = list.get(position);
			ViewHoldekc holder = null;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.a_tc_kc, null);
				holder = new ViewHoldekc();
				holder.tv_f1 = (TextView) convertView.findViewById(R.id.tv_ks_03);
				holder.tv_f2 = (TextView) convertView.findViewById(R.id.tv_cs_01);
				holder.tv_f3 = (TextView) convertView.findViewById(R.id.tv_ks_02);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldekc) convertView.getTag();
			}
			holder.tv_f3.setText(list.get(position).getSeq());
			// Each lesson's beginTime must have at least 16 characters. For a value like
			// yyyy-MM-dd HH:mm:ss, this keeps the date with hours and minutes.
			holder.tv_f1.setText(list.get(position).getBeginTime().substring(0,16));
			holder.tv_f2.setText(list.get(position).getContent());
			return convertView;
		}

	}

	/**
	 * Caches the three text views of a lesson row through setTag.
	 */
	public final class ViewHoldekc {
		public TextView tv_f3,tv_f1,tv_f2;
	}

	/** Interface exposed to the web page as "Android" */
	public class WebAppInterface {
		/**
		 * Holds the activity that was passed in, which shows the toasts.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			// Called from page script as Android.showToast(text). Bridge calls do not arrive on
			// the main thread.
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}
}
