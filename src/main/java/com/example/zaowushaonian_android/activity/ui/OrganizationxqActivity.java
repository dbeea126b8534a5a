/*
 * Shows one course's details, fetched by its rid, with a per-second registration countdown and
 * buttons to register or toggle a favourite. onCreate records the current time and then calls
 * gethttp. The success callback of gethttp fills the text fields, decides whether registration is
 * open, seeds the countdown counters, loads the content page into a WebView and downloads the
 * header image on a worker thread. A timer thread started by startRun sends timeHandler a message
 * every second; the handler calls computeTime and shows the counters. Favourite taps go through
 * http_sc or http_qx, and a successful toggle calls gethttp again so isKeep and the icon are read
 * anew.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields filled by the gethttp callback. Until it arrives, qrid, isKeep and
 * contents are null and bmk is "0", so the register and favourite buttons do nothing.
 */
@SuppressLint("JavascriptInterface")
public class OrganizationxqActivity extends Activity implements View.OnClickListener {
	/**
	 * Registration deadline from the response, expected as yyyy-MM-dd HH:mm:ss. Both the day-level
	 * open/closed check and the countdown parse it.
	 */
	String endTime = null;
	/**
	 * date is fixed once in onCreate, so the countdown's starting value is measured from activity
	 * start, not from when the response arrives. endTimes keeps only the first 10 characters of
	 * endTime for display.
	 */
	private String date, endTimes;// 返回当前时间
	// 初始化控件
	private TextView tv_a, tv_bmrs, tv_hdsj, tv_hddz, tv_hdjj, tv_hdgz,
			tv_ssjg, tv_bm;
	private WebView myWebView; // WebView控件
	private ImageView iv_fh, iv_bj, shoucang_c;
	private Dialog pb;
	RelativeLayout countdown_time, countdown_yjs;
	private Intent intent;
	private String contents;
	/**
	 * These counters are written by the gethttp callback and then decremented on each tick by
	 * computeTime. They start at 0, so ticks that come before the response borrow down to mDay =
	 * -1 and show zeros.
	 */
	private long mDay;// 天数
	private long mHour;// 小时
	private long mMin;// 分钟
	private long mSecond;// 秒
	private TextView daysTv, hoursTv, minutesTv, secondsTv;
	/**
	 * These hold the most recent favourite and unfavourite tasks; each click creates and executes
	 * a new one.
	 */
	private AsyncTask<Void, Void, String> tasks = null, taskqx = null;
	// 定义变量
	private String qrid, title, imageurl_tp, vipPrice, price, rule, flag,
			location, beginTime, deptId, deptName, summary, isKeep;
	String userID, pfkey, jg_rid;
	/**
	 * It is volatile because the timer thread reads it while onDestroy writes it on the main
	 * thread.
	 */
	private volatile boolean isRun = true;
	/**
	 * Registration flag: "1" once the response shows that today is before the deadline day,
	 * otherwise "0". onClick opens the payment screen only when it is not "0".
	 */
	String bmk = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_organization);
		// 接收传过来的参数
		intent = this.getIntent();
		// The course rid that is sent as courseRid; the caller must put it in the intent extras.
		jg_rid = intent.getStringExtra("jg_rid");
		Log.e("jg_rid==", "jg_rid==" + jg_rid);
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		// The gethttp callbacks dismiss this loading dialog, on success and on failure alike.
		pb = Z_PopuWindou.createLoadingDialog(OrganizationxqActivity.this, "");
		pb.show();

		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		countdown_time = (RelativeLayout) findViewById(R.id.countdown_time);
		countdown_yjs = (RelativeLayout) findViewById(R.id.countdown_yjs);

		tv_a = (TextView) findViewById(R.id.tv_a);
		tv_bmrs = (TextView) findViewById(R.id.tv_a1_4);
		tv_hdsj = (TextView) findViewById(R.id.tv_a2_2);
		tv_hddz = (TextView) findViewById(R.id.tv_a3_2);
		iv_bj = (ImageView) findViewById(R.id.beijing_a);
		tv_hdjj = (TextView) findViewById(R.id.tv_b3_1);
		tv_hdgz = (TextView) findViewById(R.id.tv_b8_1);
		tv_ssjg = (TextView) findViewById(R.id.tv_b9_1);
		tv_bm = (TextView) findViewById(R.id.tv_bm);
		shoucang_c = (ImageView) findViewById(R.id.shoucang_c);
		shoucang_c.setOnClickListener(this);
		tv_bm.setOnClickListener(this);
		daysTv = (TextView) findViewById(R.id.tv_a1_2);
		hoursTv = (TextView) findViewById(R.id.tv_a1_6);
		minutesTv = (TextView) findViewById(R.id.tv_a1_8);
		secondsTv = (TextView) findViewById(R.id.tv_a1_10);

		// This string is later parsed with "yyyy-MM-dd HH:mm:ss" for the countdown.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		date = sDateFormat.format(new java.util.Date());

		// The request and the timer start together; the timer does not wait for the response.
		gethttp();
		startRun();
	}

	@Override
	protected void onDestroy() {
		// Clearing isRun lets the timer thread leave its loop after its current sleep. Removing
		// pending what=1 messages stops queued ticks from updating the views.
		isRun = false;
		timeHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * Only the gethttp success path calls this, after contents is set. It also assigns myWebView,
	 * which onKeyDown checks for null.
	 */
	private void webver() {
		myWebView = (WebView) findViewById(R.id.webView_jg);
		myWebView.loadUrl(Contants.ZAOWUSHAONIAN + contents);
		Log.e("C=", Contants.ZAOWUSHAONIAN + contents);
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts can call Android.showToast(text) through this object.
		myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
	}

	private void startRun() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// isRun is set to false in onDestroy, which ends the loop.
				while (isRun) {
					try {
						// Because the thread sleeps before sending, the first tick arrives one
						// second after start.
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
	 * The handler is created on the main thread, so handleMessage runs there and can touch the
	 * views that the timer thread cannot.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				computeTime();
				// Live values are shown only while every counter is non-negative. After the
				// deadline, a borrow into mDay = -1 makes this false.
				if (mDay >= 0 && mHour >= 0 && mMin >= 0 && mSecond >= 0) {
					daysTv.setText(mDay + "");
					hoursTv.setText(mHour + "");
					minutesTv.setText(mMin + "");
					secondsTv.setText(mSecond + "");
					// When the deadline is reached exactly, all four values are shown as zero.
					// Once any counter goes negative, zeros are shown by the else branch.
					if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
						daysTv.setText("0");
						hoursTv.setText("0");
						minutesTv.setText("0");
						secondsTv.setText("0");
					}
				} else {
					// 时间已到，显示为0
					daysTv.setText("0");
					hoursTv.setText("0");
					minutesTv.setText("0");
					secondsTv.setText("0");

				}
			}
		};
	};

	/**
	 * Counts the remaining time down by one second, borrowing from the next larger unit when a
	 * unit drops below zero. For example, 2 days 0:00:00 becomes 1 day 23:59:59. mDay can go
	 * negative; the handler shows zeros whenever any counter is below 0.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听键盘 这里是返回键; myWebView is assigned in webver, once the course has loaded
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView != null && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Posts the credentials, their RSA sign and the course rid through HttpUtil. It runs at start
	 * and again after each successful favourite toggle, which reads isKeep again and resets the
	 * counters from date.
	 */
	private void gethttp() {
		String url = Contants.URL_CLASSIFYHD;
		Log.e("url=提交=", url + "");
		// 创建可以添加参数的对象
		RequestParams requestParams = new RequestParams();
		// 添加参数
		requestParams.put("userID", userID);
		requestParams.put("pfkey", pfkey);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("courseRid", jg_rid);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", "json=" + json);
				// The dialog is dismissed first, so it closes even when the body is rejected or
				// fails to parse.
				pb.dismiss();
				if (json != null) {
					try {
						// These two exact bodies lead to the re-login dialog instead of JSON
						// parsing.
						if (!json.equals("{\"pfKey\" : \"4\"}")
								&& !json.equals("{\"sign\" : \"4\"}")) {
							// getString throws JSONException for any missing key, and that skips
							// every view update below.
							JSONObject object = new JSONObject(json);
							Log.e("objects=", "objects=" + object);
							qrid = object.getString("rid");// 活动id
							endTime = object.getString("endTime");// 报名截止时间
							title = object.getString("title");// 活动标题
							imageurl_tp = object.getString("imageurl");// 图片地址
							price = object.getString("price");// 价格
							location = object.getString("location");// 活动地址
							beginTime = object.getString("beginTime");// 活动开始时间
							summary = object.getString("summary");// 活动简介
							rule = object.getString("rule");// 活动规则
							flag = object.getString("flag");
							vipPrice = object.getString("vipPrice");// 会员价格
							deptId = object.getString("deptId");// 机构id
							deptName = object.getString("deptName");// 机构名称
							contents = object.getString("content");// 内容
							isKeep = object.getString("isKeep"); // 是否收藏标识0未收藏，1已收藏
							// A date-only pattern reads just the leading yyyy-MM-dd of each
							// timestamp and ignores the rest, so both sides become midnight of
							// their day. Registration is open only when today is strictly before
							// the deadline day, so on the deadline's own day it already shows as
							// closed.
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd");
							try {
								Date dateStart = dateFormat.parse(date);
								Date dateEnd = dateFormat
										.parse(endTime);
								if (dateStart.getTime() < dateEnd.getTime()) {
									tv_bm
											.setBackgroundResource(R.drawable.baomingk);
									countdown_yjs.setVisibility(View.GONE);
									countdown_time
											.setVisibility(View.VISIBLE);
									bmk = "1";
								} else {
									tv_bm
											.setBackgroundResource(R.drawable.baomingy);
									countdown_time.setVisibility(View.GONE);
									countdown_yjs.setVisibility(View.VISIBLE);
									bmk = "0";
								}
							} catch (android.net.ParseException e) {
								e.printStackTrace();
								return;
							} catch (java.text.ParseException e) {
								e.printStackTrace();
							}
							// "0" shows the not-collected icon; any other value shows the
							// collected one.
							if (isKeep.equals("0")) {
								shoucang_c
										.setBackgroundResource(R.drawable.h_shoucang);
							} else {
								shoucang_c
										.setBackgroundResource(R.drawable.h_shoucang_xz);
							}
							if (endTime == null || endTime.equals("")) {
								endTime = "";
							} else {
								Log.e("endTime1=", "endTime1=" + endTime);
								// Keeps the first 10 characters, the yyyy-MM-dd part of the
								// deadline.
								endTimes = endTime.substring(0, 10);
							}
							if (beginTime != null && !beginTime.equals("")) {
								beginTime = beginTime.substring(0, 10);
								// The date range text is set only when beginTime is non-empty.
								tv_hdsj.setText(beginTime + "——" + endTimes);
							} else {
								beginTime = "";
							}
							DateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								Date d1 = df.parse(endTime);
								Date d2 = df.parse(date);
								// The difference is split into whole days, hours, minutes and
								// seconds by integer division. For example, diff = 93,784,000 ms
								// gives mDay = 1, leaves 7,384,000 for mHour = 2, then 184,000 for
								// mMin = 3 and 4,000 for mSecond = 4. A past deadline gives a
								// negative diff, and truncation toward zero makes the parts zero
								// or negative, which the handler shows as zeros.
								long diff = d1.getTime() - d2.getTime();
								mDay = diff / (24 * 60 * 60 * 1000);
								mHour = (diff - mDay * (24 * 60 * 60 * 1000))
										/ (60 * 60 * 1000);
								mMin = (diff - mDay * (24 * 60 * 60 * 1000) - mHour
										* (60 * 60 * 1000))
										/ (60 * 1000);
								mSecond = (diff - mDay * (24 * 60 * 60 * 1000) - mHour
										* (60 * 60 * 1000) - mMin * (60 * 1000))
										/ 1000;
								System.out.println("" + mDay + "天" + mHour + "小时"
										+ mMin + "分" + mSecond + "秒");
							} catch (Exception e) {
							}
							// The WebView loads only after contents is set from the response.
							webver();
							tv_a.setText(title);
							tv_hddz.setText(location);
							tv_hdjj.setText(summary);
							tv_hdgz.setText(rule);
							tv_ssjg.setText(deptName);
							if (imageurl_tp == null || imageurl_tp.equals("")) {
								Toast.makeText(OrganizationxqActivity.this,
										"暂无图像", Toast.LENGTH_SHORT).show();
							} else {
								// 开启一条新的子线程来加载网络图片
								new Thread(new Runnable() {

									@Override
									public void run() {
										Bitmap bitmap = OrganizationxqActivity
												.getHttpBitmaps(Contants.ZAOWUSHAONIAN + imageurl_tp);
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										{
											iv_bj.post(new Runnable() {

												@Override
												public void run() {

													iv_bj.setImageBitmap(bitmap);

												}
											});
										}

									}
								}).start();

							}
						} else {
							new AlertDialog.Builder(
									OrganizationxqActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Confirming saves a User whose login id is null,
													// then opens LoginActivity and finishes this screen.
													LoginDB loginbd = new LoginDB(
															OrganizationxqActivity.this);
													User user = new User();
													user.setLogeId(null);
													loginbd.saveUser(user);

													Intent intent = new Intent(
															OrganizationxqActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();

												}
											}).show();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null body gets the same network-error toast as onFailure.
					Toast.makeText(OrganizationxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(OrganizationxqActivity.this, "网络发生异常,请重新尝试提交",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Opens an HttpURLConnection and decodes the stream into a Bitmap. It returns null when an
	 * IOException occurs or BitmapFactory cannot decode the data. Because it blocks on network
	 * I/O, callers run it off the main thread, as gethttp does.
	 */
	public static Bitmap getHttpBitmaps(String url) {
		URL myFileUrl = null;// 连接
		Bitmap bitmaps = null;// 设置一个Bitmap
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A connect timeout of 0 means the connect waits with no limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);// 设置是否从HttpURLConnection输入，默认值为true
			conn.connect();// 连接
			InputStream is = conn.getInputStream();// 获得输入流InputStream
			bitmaps = BitmapFactory.decodeStream(is);// 则将InputStream解码成Bitmap

			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaps;// 返回一个bitmap对象
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			this.finish();
			break;
		case R.id.tv_bm://报名按钮
			// Registration needs a connected network and a bmk that is not "0". With no network
			// the tap shows a toast; with bmk "0" it does nothing.
			if (this.isNetworkAvailable(this)) {
				if (!bmk.equals("0")) {
					intent = new Intent(this,
							PayOrderActivity.class);
					// cflag "1" and crid, the course rid from the response, are the same pair that
					// the favourite requests send.
					intent.putExtra("cflag", "1");
					intent.putExtra("crid", qrid);
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();

			}
			break;
		case R.id.shoucang_c://收藏及取消收藏的点击事件
			if (this.isNetworkAvailable(this)) {
				// isKeep stays null until the detail response has been parsed, so taps before then
				// are ignored.
				if (isKeep == null) {
					break;
				}
				// The icon is set before the request, and the task result sets it again. On
				// success, gethttp reloads isKeep so the next tap takes the other branch.
				if (isKeep.equals("0")) {
					shoucang_c.setBackgroundResource(R.drawable.h_shoucang);
					this.http_sc();
				} else {
					shoucang_c
							.setBackgroundResource(R.drawable.h_shoucang_xz);
					this.http_qx();
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();

			}

			break;

		default:
			break;
		}

	}

	// 判断手机网络
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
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

	// 收藏请求
	private void http_sc() {
		// 创建AsyncTask的子类对象，以便异步执行耗时操作
		tasks = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 这里可以添加进度条显示或者提示
			}

			@Override
			protected void onPostExecute(String result) {
				// Favourite requests never show pb; this call only dismisses it if it is still
				// showing.
				pb.dismiss();
				if (result != null) {
					try {
						if (!result.equals("{\"pfKey\" : \"4\"}")
								&& !result.equals("{\"sign\" : \"4\"}")) {
							Log.e("result=", "result==" + result);
							JSONObject object = new JSONObject(result);
							Log.e("object=", "" + object);
							// On "1" the icon switches to collected and gethttp reloads the
							// details, so isKeep is read again. "2" and "4" only show toasts, and
							// any other flag changes nothing.
							String flag = object.getString("flag");
							if (flag.equals("1")) {
								gethttp();
								shoucang_c
										.setBackgroundResource(R.drawable.h_shoucang_xz);
							}
							if (flag.equals("2")) {
								Toast.makeText(OrganizationxqActivity.this,
										"已经收藏", Toast.LENGTH_SHORT).show();
								shoucang_c
										.setBackgroundResource(R.drawable.h_shoucang_xz);
							}
							if (flag.equals("4")) {
								Toast.makeText(OrganizationxqActivity.this,
										"网络处理异常，请检查网络，从新提交",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// This is the same re-login dialog that gethttp uses.
							new AlertDialog.Builder(
									OrganizationxqActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															OrganizationxqActivity.this);
													User user = new User();
													user.setLogeId(null);
													loginbd.saveUser(user);

													Intent intent = new Intent(
															OrganizationxqActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();

												}
											}).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(OrganizationxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... args) {
				String result = null;
				String url = Contants.URL_COLLECT;

				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("cflag", "1"));
					list.add(new BasicNameValuePair("crid", qrid));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpPost);
					// Only a 200 response returns its body. Any other status or any exception
					// gives null, which onPostExecute reports as a network error.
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

		};
		tasks.execute();
	}

	// 取消收藏请求
	private void http_qx() {
		// 创建AsyncTask的子类对象，以便异步执行耗时操作
		taskqx = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 这里可以添加进度条显示或者提示
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						if (!result.equals("{\"pfKey\" : \"4\"}")
								&& !result.equals("{\"sign\" : \"4\"}")) {
							Log.e("result=", "result==" + result);
							JSONObject object = new JSONObject(result);
							Log.e("object=", "" + object);
							String flag = object.getString("flag");
							// On "1" the empty icon is set and the details are reloaded, and "4"
							// shows a toast. Unlike http_sc, this task has no "2" case.
							if (flag.equals("1")) {
								gethttp();
								shoucang_c
										.setBackgroundResource(R.drawable.h_shoucang);
							}
							if (flag.equals("4")) {
								Toast.makeText(OrganizationxqActivity.this,
										"网络处理异常，请检查网络，从新提交",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// This is the same re-login dialog that gethttp uses.
							new AlertDialog.Builder(
									OrganizationxqActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															OrganizationxqActivity.this);
													User user = new User();
													user.setLogeId(null);
													loginbd.saveUser(user);

													Intent intent = new Intent(
															OrganizationxqActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();

												}
											}).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(OrganizationxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... args) {
				String result = null;
				String url = Contants.URL_QXCOLLECT;

				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// Sends the same form fields as the favourite request, but to URL_QXCOLLECT.
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("cflag", "1"));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("crid", qrid));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpPost);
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

		};
		// Each tap starts a new task, even while an earlier one is still running.
		taskqx.execute();
	}
}
