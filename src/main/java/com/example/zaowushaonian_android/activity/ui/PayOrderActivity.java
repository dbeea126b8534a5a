/*
 * Shows a course order screen. On creation it sends a signed request built from the stored pfkey
 * and userID plus the crid and cflag extras, fills the views from the order details returned, and
 * loads the course image on a background thread. The order button then checks connectivity and the
 * entered phone number, and sends either a member request or a quick-order request, chosen by the
 * stored isvip value. Those later requests reuse the fields filled by the first response, such as
 * outTradeNo, price, ckrid and userID, so they carry real values only after http() has succeeded.
 * Each response handler treats two exact reply strings as a cue to clear the saved login id and go
 * to LoginActivity.
 */
package com.example.zaowushaonian_android.activity.ui;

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
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

//订单号
public class PayOrderActivity extends Activity implements View.OnClickListener {
	TextView tv_pxzxs;// 培训中心
	TextView tv_drkc;// 当日课程
	ImageView iv_kctp;// 课程图片
	TextView tv_jiaqian;// 价钱
	TextView tv_ddh;// 订单号
	EditText et_qrsjhm;// 确认手机号码
	TextView tv_kjxd, tv_kejie;// 快捷下单
	RelativeLayout rl_tz;
	ImageView iv_fh, tianjia_a;
	/**
	 * State shared by the callbacks: pfkey, userID and isvip come from BaseApplication, cflag and
	 * crid from the launching Intent, most others from the order-details reply, and sj_qrsjhm
	 * holds the phone number read when the button is clicked.
	 */
	String outTradeNo, pfkey, price, mobile, cflag, crid, sj_qrsjhm, deptName,
			imageurl, userID, isvip, ckrid, title, cfklag;
	/**
	 * Holds the launching Intent in onCreate; httpplace later reuses it for the Intent that opens
	 * the payment screen.
	 */
	private Intent intent;
	/**
	 * Loading dialog shown in onCreate and dismissed by the response callbacks.
	 */
	private Dialog pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_order);
		// Shown before the request so the user sees progress until onSuccess or onFailure of
		// http() dismisses it.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();
		intent = getIntent();
		pfkey = BaseApplication.getPfkey();
		userID = BaseApplication.getUserID();
		isvip = BaseApplication.getIsvip();
		Log.e("isvip=", "" + isvip);
		cflag = intent.getStringExtra("cflag");
		crid = intent.getStringExtra("crid");
		tv_pxzxs = (TextView) findViewById(R.id.tv_pxzxs);
		tv_drkc = (TextView) findViewById(R.id.tv_drkc);
		iv_kctp = (ImageView) findViewById(R.id.iv_kctp);
		tv_jiaqian = (TextView) findViewById(R.id.tv_jiaqian);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		et_qrsjhm = (EditText) findViewById(R.id.et_qrsjhm);
		tv_kjxd = (TextView) findViewById(R.id.tv_kjxd);
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);// 返回
		// isvip "1" gives the member label and any other value the quick-order label; onClick
		// makes the same test to pick which request is sent.
		if (isvip.equals("1")) {
			tv_kjxd.setText("会员参与");
		} else {
			tv_kjxd.setText("快捷下单");
		}
		iv_fh.setOnClickListener(this);
		tv_kjxd.setOnClickListener(this);
		// Fired last, after every view is bound, because the success callback writes into those
		// views.
		http();
	}

	private void http() {
		String url = Contants.URL_INFORMATION;
		Log.e("urlcc=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);// 用户标识ID
		// The signature is computed by RSAUtils.getSign from the same userID and pfkey that are
		// sent beside it, so the two values must belong together.
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));// 签名
		requestParams.put("crid", crid);
		requestParams.put("cflag", cflag);// 标识
		Log.e("requestParamscc==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				// The loading dialog opened in onCreate is closed here and in onFailure.
				pb.dismiss();
				if (json != null) {
					try {
						Log.e("result=", "result=" + json);
						// Plain string equality: only these two exact bodies, spacing included,
						// open the dialog; any other body is parsed as JSON below.
						if (json.equals("{\"pfKey\" : \"4\"}")
								|| json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(PayOrderActivity.this)
									.setTitle(R.string.title)
									// 左上角的标题
									.setMessage(R.string.conten)
									// 内容
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Saves a User whose logeId is null through LoginDB,
													// then opens LoginActivity and closes this screen.
													LoginDB loginbd = new LoginDB(
															PayOrderActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															PayOrderActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						} else {
							// Every getString throws JSONException on a missing key, caught below;
							// all nine keys are read before any view is set, so one missing key
							// leaves the screen unfilled while some fields may already be
							// assigned.
							JSONObject object = new JSONObject(json);
							Log.e("object=", "" + object);
							outTradeNo = object.getString("outTradeNo");
							mobile = object.getString("mobile");
							price = object.getString("price");
							deptName = object.getString("deptName");
							imageurl = object.getString("imageurl");
							title = object.getString("title");
							cfklag = object.getString("cflag");
							ckrid = object.getString("crid");
							// userID is replaced by the server's value, and httpplace and httphycy
							// sign their requests with this replaced value.
							userID = object.getString("userID");
							tv_pxzxs.setText(deptName);
							tv_drkc.setText(title);
							// Price gets a yuan prefix, e.g. "99" is shown as "￥99".
							tv_jiaqian.setText("￥" + price);
							tv_ddh.setText("订单号： " + outTradeNo);
							et_qrsjhm.setText(mobile);
							// A null or empty imageurl only shows a toast, and no download starts.
							if ((imageurl == null || imageurl.equals(""))) {
								Toast.makeText(PayOrderActivity.this,
										"暂无图像", Toast.LENGTH_SHORT).show();
							} else {
								// The download runs off the main thread because it does network
								// I/O; the result goes back through iv_kctp.post, since views may
								// only be changed on the UI thread.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// The full address is Contants.ZAOWUSHAONIAN followed by
										// the relative imageurl from the reply.
										final Bitmap bitmap1 = getHttpBitmaps(Contants.ZAOWUSHAONIAN
												+ imageurl);
										try {
											// Holds the decoded image for two seconds before it is
											// handed to the UI thread.
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										iv_kctp.post(new Runnable() {
											@Override
											public void run() {
												// bitmap1 is null when the download or decode
												// failed, and setImageBitmap(null) then leaves the
												// view without an image.
												iv_kctp.setImageBitmap(bitmap1);
											}
										});
									}
								}).start();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null body is reported with the same retry message that onFailure uses.
					Toast.makeText(PayOrderActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(PayOrderActivity.this, "网络发生异常,请重新尝试提交",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取网落图片资源
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getHttpBitmaps(String url) {
		// Download errors are printed and not rethrown, so the caller gets null when the stream
		// cannot be read.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 判断是否有可用的网络
	 * 
	 * @param activity
	 * @return
	 */
	public boolean isNetworkAvailable(Activity activity) {
		// Returns true as soon as any network reports CONNECTED; it returns false when there is no
		// ConnectivityManager, when the array is null or empty, or when no network is connected.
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

	/* 按钮点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:// 返回
			finish();
			break;
		case R.id.tv_kjxd:// 快捷下单
			// Connectivity is checked first; without it no phone check or request happens, only a
			// long toast.
			if (isNetworkAvailable(this)) {
				if (isvip.equals("1")) {
					// Trimmed so that surrounding spaces do not count toward the 11-character
					// length test or the regex.
					sj_qrsjhm = et_qrsjhm.getText().toString().trim();
					if (sj_qrsjhm.equals("")) {
						Toast.makeText(PayOrderActivity.this, "请输入手机号",
								Toast.LENGTH_SHORT).show();
					} else { // 验证帐号格式
						// A number is rejected only when its length differs from 11 and the regex
						// also fails: "12345" is rejected, while an 11-character entry goes on to
						// the request.
						if (sj_qrsjhm.length() != 11 && !isMobileNO(sj_qrsjhm)) {
							Toast.makeText(PayOrderActivity.this, "帐号不合法",
									Toast.LENGTH_SHORT).show();
						} else {
							// Members send the member request; the branch below sends the quick
							// order for everyone else.
							httphycy();
						}
					}
				} else {
					sj_qrsjhm = et_qrsjhm.getText().toString().trim();
					if (sj_qrsjhm.equals("")) {
						Toast.makeText(PayOrderActivity.this, "请输入手机号",
								Toast.LENGTH_SHORT).show();
					} else { // 验证帐号格式
						if (sj_qrsjhm.length() != 11 && !isMobileNO(sj_qrsjhm)) {
							Toast.makeText(PayOrderActivity.this, "帐号不合法",
									Toast.LENGTH_SHORT).show();
						} else {
							httpplace();
						}
					}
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

	
	/**
	 * Posts the order number, the entered phone, the price, cflag from the Intent and ckrid, the
	 * crid echoed by the server, to URL_PLACE.
	 */
	private void httpplace() {
		String url = Contants.URL_PLACE;
		Log.e("urlcc=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);// 用户标识ID
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));// 签名
		requestParams.put("outTradeNo", outTradeNo);// 订单号
		requestParams.put("mobile", sj_qrsjhm);// 手机号
		requestParams.put("price", price);// 金额
		requestParams.put("cflag", cflag);// 标识
		requestParams.put("crid", ckrid);
		Log.e("requestParamscc==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json111=", "111==" + json);
					try {
						Log.e("result=", "result=" + json);
						if (json.equals("{\"pfKey\" : \"4\"}")
								|| json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(PayOrderActivity.this)
									.setTitle(R.string.title)
									// 左上角的标题
									.setMessage(R.string.conten)
									// 内容
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															PayOrderActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															PayOrderActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						} else {
							JSONObject object = new JSONObject(json);
							Log.e("object=", "" + object);
							// flag "1" shows msg and opens PayOrderPayActivity; flag "4" only
							// shows msg; any other flag does nothing visible.
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							if (flag.equals("1")) {
								Toast.makeText(PayOrderActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								intent = new Intent(PayOrderActivity.this,
										PayOrderPayActivity.class);
								intent.putExtra("cflag", cflag);//标识
								// This is the crid from the launching Intent, not the ckrid that
								// was sent in the request.
								intent.putExtra("crid", crid);//标识
								intent.putExtra("outTradeNo", outTradeNo);//订单号
								intent.putExtra("mobile", mobile);//确认手机号
								// Same key as the line above, so the entered number replaces the
								// server's number and is the one the next screen receives.
								intent.putExtra("mobile", sj_qrsjhm);//手机号
								intent.putExtra("price", price);//金额
								intent.putExtra("title", title);//课程名称
								intent.putExtra("deptName", deptName);//部门名称
								intent.putExtra("imageurl", imageurl);//图片
								intent.putExtra("userID", userID);// 用户标识ID
								startActivity(intent);
							} else if (flag.equals("4")) {
								Toast.makeText(PayOrderActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PayOrderActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
			}
		});
	}

	/**
	 * Like httpplace, but posts to URL_MEMBERCY without cflag, and on success closes this screen
	 * instead of opening the payment screen.
	 */
	private void httphycy() {
		String url = Contants.URL_MEMBERCY;
		Log.e("urlcc=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);// 用户标识ID
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));// 签名
		requestParams.put("outTradeNo", outTradeNo);// 订单号
		requestParams.put("mobile", sj_qrsjhm);// 手机号
		requestParams.put("crid", ckrid);
		requestParams.put("price", price);// 金额
		Log.e("requestParamscc==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json000=", "000==" + json);
					try {
						Log.e("result=", "result=" + json);
						if (json.equals("{\"pfKey\" : \"4\"}")
								|| json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(PayOrderActivity.this)
									.setTitle(R.string.title)
									// 左上角的标题
									.setMessage(R.string.conten)
									// 内容
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															PayOrderActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															PayOrderActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						} else {
							JSONObject object = new JSONObject(json);
							Log.e("object=", "" + object);
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							if (flag.equals("1")) {
								Toast.makeText(PayOrderActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								// Returns to the previous screen once the server accepts the
								// member request.
								finish();
							} else if (flag.equals("4")) {
								Toast.makeText(PayOrderActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PayOrderActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
			}
		});
	}

	/**
	 * 验证帐号是否合法
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input is rejected before matching; matches() needs the whole string to
		// fit, so "15812345678" passes while "158123456789" (12 digits) and "17012345678" fail.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

}
