/*
 * Shows the details of one activity, chosen by the rid passed in the launching intent. onCreate
 * posts the rid, the user ID, the pfkey and a signature to a details endpoint on an AsyncTask, and
 * the JSON reply fills the labels, the favourite icon, the countdown fields and a banner image. A
 * background ticker sends one message per second to timeHandler, which counts the remaining time
 * down until onDestroy clears isRun. A WebView loads the content page for the same rid. The
 * favourite button calls http_sc or http_qx, which on success run gethttp again, and the sign-up
 * button opens PayOrderActivity only after a reply has set bmk to "1". All three requests dismiss
 * the shared loading dialog and treat two exact reply strings as a signal to send the user back to
 * login.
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
import com.example.zaowushaonian_android.view.User;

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

import org.apache.http.HttpEntity;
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
 * Turns off the lint warnings for the JavaScript bridge added in onCreate and for the
 * SimpleDateFormat instances built without an explicit locale.
 */
@SuppressLint({ "JavascriptInterface", "SimpleDateFormat" })
public class HomeEducationDetailsActivity extends Activity implements View.OnClickListener{
	private Intent intent;
	String rid;//活动列表接口中的RID
	private ImageView iv_fh,iv_bj,shoucang_a;
	private TextView tv_a,tv_bmrs,tv_hdsj,tv_hddz,tv_hdjj,tv_hdgz,tv_b1_3,tv_bmsj,tv_hdfy,tv_ssjg;
	// Read once in onCreate from BaseApplication and sent with every request, together with a
	// signature computed from these same two values.
	String userID,pfkey;
	// Shown once in onCreate; gethttp, http_sc and http_qx all dismiss it in onPostExecute, but
	// the latter two never show it again.
	private Dialog pb;
	// Each call to gethttp, http_sc or http_qx replaces its reference with a new task, so an
	// earlier task of the same kind is no longer held here.
	private AsyncTask<Void, Void, String> task = null,tasks=null,taskqx=null;
	// Set only in gethttp's onPostExecute and null until the first reply; xqrid is sent as crid by
	// the favourite and sign-up actions, and isKeep decides which favourite call a tap makes.
	private String xqrid,price,location,beginTime,endTime,isKeep,categoryCode,imageurl_tp,categoryName,title,summary,content,rule,flag,amount;
	// Device time captured once in onCreate; it is the start point both for the countdown and for
	// the check of whether the activity has already ended.
	private String date;
	private String deptName;
	private TextView daysTv;
	private TextView hoursTv;
	private TextView minutesTv;
	private TextView secondsTv;
	// The remaining time split into days, hours (0–23), minutes and seconds (0–59); gethttp sets
	// the values, and computeTime changes them on the main thread once per tick.
	private long mDay,mHour,mMin,mSecond;//天，小时，分钟，秒
	// Volatile because the ticker thread reads the flag while onDestroy writes it on the main
	// thread; this makes sure the loop sees the change.
	private volatile boolean isRun=true;
	RelativeLayout countdown_time;//未结束
	RelativeLayout countdown_yjs;//已结束
	private WebView myWebView;
	// "1" only after a reply shows an end date later than today; it stays "0" before any reply
	// arrives, and the sign-up tap does nothing while it is "0".
	String bmk="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_educationdetails);//活动的列表详情
		intent = getIntent();
		rid = intent.getStringExtra("homelb_rid");//活动列表接口中的RID
		Log.e("rid99=","rid99=="+rid);
		userID = BaseApplication.getUserID();//用户ID
		pfkey = BaseApplication.getPfkey();//pfkey
		// The dialog is shown before the request starts, so it covers the whole wait until
		// onPostExecute dismisses it.
		pb = Z_PopuWindou.createLoadingDialog(HomeEducationDetailsActivity.this,"");
		pb.show();//菊花
		
		countdown_time = (RelativeLayout) findViewById(R.id.countdown_time);//报名时间
		countdown_yjs = (RelativeLayout) findViewById(R.id.countdown_yjs);//已结束
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);//返回
		iv_fh.setOnClickListener(this);
		shoucang_a = (ImageView) findViewById(R.id.shoucang_a);//收藏
		shoucang_a.setOnClickListener(this);
		tv_a = (TextView) findViewById(R.id.tv_a);//活动名字
		tv_bmrs=(TextView) findViewById(R.id.tv_a1_4);//报名人数
		tv_hdsj = (TextView) findViewById(R.id.tv_a2_2);//活动时间
		tv_hddz = (TextView) findViewById(R.id.tv_a3_2);//地址
		iv_bj = (ImageView) findViewById(R.id.beijing_a);//图片
		tv_b1_3 = (TextView) findViewById(R.id.tv_b1_3);//报名
		tv_b1_3.setOnClickListener(this);
		daysTv = (TextView) findViewById(R.id.tv_a1_2);//天
		hoursTv = (TextView) findViewById(R.id.tv_a1_6);//小时
		minutesTv = (TextView) findViewById(R.id.tv_a1_8);//分
		secondsTv = (TextView) findViewById(R.id.tv_a1_10);//秒
		 // Taken before the request is sent, so the countdown is measured from the moment the
		 // screen opened, not from the moment the reply arrives.
		 SimpleDateFormat sDateFormat =new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss"); //获取系统当前时间
		 date = sDateFormat.format(new Date());
		 Log.e("date=","date=="+date);
		 gethttp();//http请求
		 // The ticker starts before any reply, so its first tick borrows from all-zero fields: 0
		 // days 0:00:00 becomes -1 days 23:59:59. timeHandler then shows zeros until gethttp
		 // overwrites the fields.
		 startRun();
		 
		 
		 
		 myWebView = (WebView) findViewById(R.id.webView_kartes);
		 // The query is built by appending "rid=" and the rid straight onto the endpoint constant.
		 myWebView.loadUrl(Contants.URL_HOMEXQLBHDNR+"rid="+rid);
		 
		 // With a plain WebViewClient set, links open inside this WebView rather than in a
		 // browser, which keeps the page history that onKeyDown walks back through.
		 myWebView.setWebViewClient(new WebViewClient());//webView中所有内容的加载驱动、显示、弹层
		 
		 /*启用WebView的javascript功能*/
	   myWebView.getSettings().setJavaScriptEnabled(true);
	   // The bridge is added only on API 17 and above; there, page script can reach only methods
	   // marked @JavascriptInterface, through window.Android.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		   myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
	   }
	}
	
	
	
	
	//开始run
	private void startRun(){
		// Ticks once a second, while isRun holds, by posting a message to timeHandler so that
		// views are only touched on the main thread. isRun is cleared in onDestroy, which ends
		// the thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						// The thread sleeps before it sends, so the first tick arrives one second
						// after startRun.
						Thread.sleep(1000);// sleep 1000ms
						// Message.obtain reuses a pooled message; what = 1 is the only case
						// timeHandler handles.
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
	
	@Override
	protected void onDestroy() {
		isRun=false;
		// Drops any tick that is already queued, so the handler does not update views after this
		// point.
		timeHandler.removeMessages(1);
		super.onDestroy();
	}
	
	// Created when the field is initialised on the main thread, so handleMessage runs on the main
	// looper and may update the views.
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				computeTime();
				// While any time remains, the fields show it; once it runs out or mDay is
				// negative, every field shows zero. The inner all-zero test can never be true
				// here, because some field is above zero.
				if(0<=mDay&&(0<mDay||0<mHour||0<mMin||0<mSecond)){
					daysTv.setText(""+mDay);
					hoursTv.setText(""+mHour);
					minutesTv.setText(""+mMin);
					secondsTv.setText(""+mSecond);
					if(mDay==0&&mHour==0&&mMin==0&&mSecond==0){
						daysTv.setText("0");
						hoursTv.setText("0");
						minutesTv.setText("0");
						secondsTv.setText("0");
					}
				}else{
					daysTv.setText("0");
					hoursTv.setText("0");
					minutesTv.setText("0");
					secondsTv.setText("0");
				}
				break;
			}
		}
	};
	//倒计时开始
	private void computeTime() {
		// Borrows like a clock. For example, 1 day 0:00:00 becomes 0 days 23:59:59: seconds wrap
		// to 59, minutes to 59, hours to 23, and the day drops by one. Days are never clamped, so
		// once the time runs out mDay goes negative, and timeHandler shows that as zeros.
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
	
	/** WebView内的返回事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  // Back first walks the WebView's own history; only when there is none left does the activity
	  // handle the key, which by default finishes it.
	  if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) 
	  {
	   /*返回上一页面*/
	   myWebView.goBack();
	   return true;
	  }
	  return super.onKeyDown(keyCode, event);
	}
	
	private void gethttp() {
		// doInBackground runs on a worker thread; onPostExecute runs on the main thread and may
		// touch the views.
		task = new AsyncTask<Void, Void, String>() {

			protected void onPreExecute() {
				super.onPreExecute();
			};

			protected void onPostExecute(String result) {
				pb.dismiss();
				// result is null after any exception or any status other than 200.
				if (result != null) {
					try {
						Log.e("result=", "result="+result);
						// The check is an exact string comparison, so the same JSON with different
						// spacing or key order is parsed as a normal reply.
						if(result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")){
							AlertDialog.Builder abd=new AlertDialog.Builder(HomeEducationDetailsActivity.this)
									.setTitle(R.string.title)//这里是表头的内容 
							.setMessage(R.string.conten)//这里是中间显示的具体信息
							.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Saves a User whose logeId is null, then opens LoginActivity
									// and finishes this screen.
									LoginDB loginbd=new LoginDB(HomeEducationDetailsActivity.this);
									String logeid = null;
									User user=new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent(HomeEducationDetailsActivity.this, LoginActivity.class);
									startActivity(intent);//跳转到登陆界面
									finish();
								}
							});
									abd.show(); 
						}else{
							Log.e("result999=","result999=="+result);
						// getString throws JSONException for any missing key, which skips every
						// later step; the fields read before that key keep their new values.
						JSONObject object = new JSONObject(result);
						Log.e("object=", object+"");
						xqrid=object.getString("rid");
						price=object.getString("price");
						location=object.getString("location");
						beginTime=object.getString("beginTime");
						Log.e("beginTime=", "beginTime=="+beginTime);
						endTime=object.getString("endTime");
						Log.e("endTime=", "endTime=="+endTime);
						isKeep=object.getString("isKeep");//是否收藏好 0.否  1.是
						amount=object.getString("amount");//已报名人数
						// Both time strings must be at least ten characters long; their first ten
						// characters, the date part of "yyyy-MM-dd HH:mm:ss", appear in tv_hdsj.
						String beginTimes=beginTime.substring(0, 10);
						String endTimes=endTime.substring(0, 10);
						
						// Only "0" shows the empty icon; any other value shows the saved icon.
						if(isKeep.equals("0")){
							shoucang_a.setBackgroundResource(R.drawable.h_shoucang);//未收藏
						}else{
							shoucang_a.setBackgroundResource(R.drawable.h_shoucang_xz);//已收藏
						}
						
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					
						try {
							Date d1 = df.parse(endTime);//结束时间
							Date d2 = df.parse(date);//开始时间
					 
							// Example: a diff of 90,061,000 ms gives mDay = 1 (86,400,000), which
							// leaves 3,661,000, so mHour = 1, mMin = 1 and mSecond = 1. A negative
							// diff divides toward zero, so the parts come out zero or negative,
							// and timeHandler shows zeros.
							long diff = d1.getTime() - d2.getTime();//差
							
							mDay = diff / (1000 * 60 * 60 * 24);
							mHour = (diff - mDay * (1000 * 60 * 60 * 24))
									/ (1000 * 60 * 60);
							mMin = (diff - mDay * (1000 * 60 * 60 * 24) - mHour
									* (1000 * 60 * 60))
									/ (1000 * 60);
							mSecond = (diff - mDay * (1000 * 60 * 60 * 24) - mHour
									* (1000 * 60 * 60) - mMin * (1000 * 60))
									/ 1000;
							System.out.println(mDay + "天" + mHour + "小时" + mMin + "分"
									+ mSecond + "秒");
							
						} catch (Exception e) {
						}
						
						categoryCode=object.getString("categoryCode");
						imageurl_tp=object.getString("imageurl");
						Log.e("imageurl_tp=", "imageurl_tp=="+imageurl_tp);
						categoryName=object.getString("categoryName");
						title=object.getString("title");
						summary=object.getString("summary");
						content=object.getString("content");
						rule=object.getString("rule");
						flag=object.getString("flag");
						  // Parsing with "yyyy-MM-dd" stops after the day, so the time of day is
						  // ignored. Sign-up stays open only while the end date is strictly after
						  // today's date, which means that on the end date itself the screen
						  // already shows it as ended.
						  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//当前设定的时间格式
						  try {
						   Date dateStart = dateFormat.parse(date);
						   Date dateEnd = dateFormat.parse(endTime);
						   if (dateStart.getTime() < dateEnd.getTime()) {
							   tv_b1_3.setBackgroundResource(R.drawable.baomingk);//报名按钮
							   countdown_yjs.setVisibility(View.GONE);//已结束
							   countdown_time.setVisibility(View.VISIBLE);//未结束
							   bmk="1";
						   }else{
							   tv_b1_3.setBackgroundResource(R.drawable.baomingy);//报名结束
							   countdown_time.setVisibility(View.GONE);//未结束
							   countdown_yjs.setVisibility(View.VISIBLE);//已结束
							   bmk="0";
						   }
						  } catch (ParseException e1) {
						   e1.printStackTrace();
						   return;
						  } catch (java.text.ParseException e) {
							e.printStackTrace();
						}
						tv_a.setText(title);//活动名字
						tv_bmrs.setText("已报名"+amount+"人");//报名人数
						tv_hdsj.setText(beginTimes+"——"+endTimes);//活动时间
						tv_hddz.setText(location);//地址
						
						if(imageurl_tp==null || imageurl_tp.isEmpty()){
							Toast.makeText(HomeEducationDetailsActivity.this, "暂无图像", Toast.LENGTH_SHORT).show();
						}else{
							// The download runs on its own thread, since network calls are not
							// allowed on the main thread. It then waits two more seconds and posts
							// the bitmap to iv_bj so that setImageBitmap runs on the main thread;
							// a null bitmap leaves the view empty.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// The image address is the base constant with the relative
									// imageurl from the reply appended.
									final Bitmap bitmap1 = getHttpBitmaps(Contants.ZAOWUSHAONIAN+imageurl_tp);
									try {
										Thread.sleep(1000 * 2);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									iv_bj.post(new Runnable() {
										
										@Override
										public void run() {
											iv_bj.setImageBitmap(bitmap1);
										}
									});
								}
							}).start();
						}
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} else {
					// Reached only when result is null, that is, after an exception or a non-200
					// status.
					Toast.makeText(HomeEducationDetailsActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			};

			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_HOMEXQLB;//活动的列表详情接口
				Log.e("url=", "url=="+url);
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));//pfkey
					list.add(new BasicNameValuePair("userID", userID));//用户ID
					// The signature depends only on userID and pfkey, so it is the same for every
					// request this user makes.
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(userID,pfkey)));//加密
					list.add(new BasicNameValuePair("rid", rid));//课程ID
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));//将数据赋给httpPost
					HttpResponse response = new DefaultHttpClient().execute(httpPost);//得到response请求
					// 如果响应码为200，则客户端请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity he = response.getEntity();//从响应实体中获得数据
						result = EntityUtils.toString(he, "UTF-8");//转成String类型
						
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					result = null;
				}
				return result;
			}
		};
		task.execute();
	}
	// Blocking download, so it must be called off the main thread. It returns null when an
	// IOException occurs or when the stream cannot be decoded into a bitmap.
	public static Bitmap getHttpBitmaps(String url) {
		URL myFileUrl = null;
		Bitmap bitmaps = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A timeout of zero means the connect attempt waits without any limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmaps = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaps;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a://返回
			finish();
			break;
		case R.id.shoucang_a://收藏
		// The network is checked first; when there is none, the code shows a toast and sends no
		// request.
		if (isNetworkAvailable(this)) {
			// isKeep is set only by a completed gethttp; tapping before that does nothing.
			// "0" means not saved, so the tap adds a favourite; any other
			// value removes it.
			if(isKeep==null){
				break;
			}
			if(isKeep.equals("0")){
				shoucang_a.setBackgroundResource(R.drawable.h_shoucang);//未点击
				http_sc();
			}else{
				shoucang_a.setBackgroundResource(R.drawable.h_shoucang_xz);//点击
				http_qx();//取消收藏
			}
		}
		else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！",Toast.LENGTH_LONG).show();
		}
			break;
		case R.id.tv_b1_3://报名
			if (isNetworkAvailable(this)) {
				// Opens PayOrderActivity with cflag "0" and xqrid as crid; while bmk is "0", a tap
				// does nothing and shows no message.
				if(!bmk.equals("0")){
					Log.e("prices1=", "prices1=="+price);
					// Assigning here replaces the field that held the intent this screen was
					// launched with.
					intent=new Intent(HomeEducationDetailsActivity.this,PayOrderActivity.class);
					intent.putExtra("cflag", "0");
					intent.putExtra("crid", xqrid);
					startActivity(intent);
				}
				
			}
			else{
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	// Returns true as soon as any network reports CONNECTED; with no manager, a null array or an
	// empty array it returns false.
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	
	// A reply flag of "1" runs gethttp again, which refreshes isKeep. A flag of "2" only toasts
	// and sets the saved icon, so isKeep keeps its old value until gethttp runs again. A flag of
	// "4" toasts an error message.
	private void http_sc() {
		tasks = new AsyncTask<Void, Void, String>() {

			protected void onPreExecute() {
				super.onPreExecute();
			};

			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result="+result);
						if(result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")){
							AlertDialog.Builder abd=new AlertDialog.Builder(HomeEducationDetailsActivity.this)
									.setTitle(R.string.title)//这里是表头的内容 
							.setMessage(R.string.conten)//这里是中间显示的具体信息
							.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									LoginDB loginbd=new LoginDB(HomeEducationDetailsActivity.this);
									String logeid = null;
									User user=new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent(HomeEducationDetailsActivity.this, LoginActivity.class);
									startActivity(intent);//跳转到登陆界面
									finish();
								}
							});
									abd.show(); 
						}else{
							Log.e("result=", "result=="+result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", object+"");
						String flag=object.getString("flag");
						if(flag.equals("1")){
							gethttp();
							shoucang_a.setBackgroundResource(R.drawable.h_shoucang_xz);
						}
						if(flag.equals("2")){//添加收藏
							Toast.makeText(HomeEducationDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							shoucang_a.setBackgroundResource(R.drawable.h_shoucang_xz);
						}
						if(flag.equals("4")){//网络处理异常，请检查网络，从新提交
							Toast.makeText(HomeEducationDetailsActivity.this, "网络处理异常，请检查网络，从新提交", Toast.LENGTH_SHORT).show();
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(HomeEducationDetailsActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			};

			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_COLLECT;//收藏接口
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));//pfkey
					list.add(new BasicNameValuePair("userID", userID));//用户ID
					// cflag is always sent as "0" from this screen.
					list.add(new BasicNameValuePair("cflag", "0"));//cflag   1己报名  0未报名
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(userID,pfkey)));//加密
					list.add(new BasicNameValuePair("crid", xqrid));//列表接口ID
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));//将数据赋给httpPost
					HttpResponse response = new DefaultHttpClient().execute(httpPost);//得到response请求
					// 如果响应码为200，则客户端请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity he = response.getEntity();//从响应实体中获得数据
						result = EntityUtils.toString(he, "UTF-8");//转成String类型
						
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
	// Mirrors http_sc against the cancel endpoint: a reply flag of "1" runs gethttp again and
	// shows the empty icon, and "4" toasts an error message.
	private void http_qx() {
		taskqx = new AsyncTask<Void, Void, String>() {

			protected void onPreExecute() {
				super.onPreExecute();
			};

			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result="+result);
						if(result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")){
							AlertDialog.Builder abd=new AlertDialog.Builder(HomeEducationDetailsActivity.this)
									.setTitle(R.string.title)//这里是表头的内容 
							.setMessage(R.string.conten)//这里是中间显示的具体信息
							.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									LoginDB loginbd=new LoginDB(HomeEducationDetailsActivity.this);
									String logeid = null;
									User user=new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent = new Intent(HomeEducationDetailsActivity.this, LoginActivity.class);
									startActivity(intent);//跳转到登陆界面
									finish();
								}
							});
									abd.show(); 
						}else{
							Log.e("result=", "result=="+result);
						JSONObject object = new JSONObject(result);
						Log.e("object=", object+"");
						String flag=object.getString("flag");
						if(flag.equals("1")){//删除收藏
							gethttp();//http请求
							shoucang_a.setBackgroundResource(R.drawable.h_shoucang);//未点击
						}
						if(flag.equals("4")){
							Toast.makeText(HomeEducationDetailsActivity.this, "网络处理异常，请检查网络，从新提交", Toast.LENGTH_SHORT).show();
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(HomeEducationDetailsActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			};

			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_QXCOLLECT;//取消收藏接口
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));//pfkey
					list.add(new BasicNameValuePair("userID", userID));//用户ID
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(userID,pfkey)));//加密
					list.add(new BasicNameValuePair("cflag", "0"));//cflag   1己报名  0未报名
					list.add(new BasicNameValuePair("crid", xqrid));//列表接口ID
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));//将数据赋给httpPost
					HttpResponse response = new DefaultHttpClient().execute(httpPost);//得到response请求
					// 如果响应码为200，则客户端请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity he = response.getEntity();//从响应实体中获得数据
						result = EntityUtils.toString(he, "UTF-8");//转成String类型
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		};
		taskqx.execute();
	}
	// The page calls showToast through the "Android" name registered in onCreate; mContext is this
	// activity, and the toast shows the text the page passed in.
	public class WebAppInterface {
	    Context mContext;
	 
	    /** 实例化 */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	 
	    /** 提供对应的公开方法给Javascript 来进行调用 */
	    @JavascriptInterface
	    public void showToast(String toast) {
	        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	    }
	}
}
