/*
 * Shows an order's details passed in through the launching Intent and lets the user pay it with
 * either WeChat Pay or Alipay. On creation it fills the views, loads the course image on a worker
 * thread, and posts a session check to the server. Any of the three server calls that returns one
 * of two fixed bodies sends the user back to login. Tapping the confirm button checks connectivity
 * and the two checkboxes, then asks the server for payment parameters for the chosen method.
 * WeChat results come back through onResp and Alipay results through mHandler, and success in
 * either closes the screen.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.demo.Result;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单详情页面
 *
 */
public class PayOrderPayActivity extends Activity implements View.OnClickListener,IWXAPIEventHandler {
	ImageView iv_fh,iv_kctp;
	TextView tv_kjxd,tv_pxzxs,tv_drkc,tv_jiaqian,tv_ddh,tv_qrsjhm,suserIDzf;
	RelativeLayout rl_tz;
	CheckBox c_bos_1,c_bos_2;
	ImageView tianjia_a;
	private Intent intent;
	private IWXAPI api;
	/**
	 * Checkbox states: "2" means never touched, "0" checked, "1" unchecked after a change; onClick
	 * reads these strings rather than the views themselves.
	 */
	private String cbox_1="2",cbox_2="2";
	/**
	 * Session values read from BaseApplication in onCreate and sent with every request, together
	 * with an RSAUtils signature computed from them.
	 */
	String pfkey,userID;
	/**
	 * Order data copied from Intent extras; a missing extra stays null, so for example a missing
	 * price displays as "￥null".
	 */
	String scflag,scrid,smobile,soutTradeNo,sprice,suserID,title,deptName,pay,imageurl;
	/**
	 * Alipay order string from the last Alipay response, read by the worker thread that calls
	 * PayTask.
	 */
	String payInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_orderpay);
		intent = getIntent();
		// The WeChat API object must be created and registered before handleIntent below and
		// sendReq in httpwx use it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);//微信支付
		api.registerApp("YOUR_WECHAT_APP_ID");
		scflag=intent.getStringExtra("cflag");
		scrid=intent.getStringExtra("crid");
		smobile=intent.getStringExtra("mobile");
		soutTradeNo=intent.getStringExtra("outTradeNo");
		sprice=intent.getStringExtra("price");
		title=intent.getStringExtra("title");
		deptName=intent.getStringExtra("deptName");
		imageurl=intent.getStringExtra("imageurl");
		Log.e("smobile==","smobile="+smobile);Log.e("soutTradeNo==","soutTradeNo="+soutTradeNo);Log.e("sprice==","sprice="+sprice);
		
		tv_pxzxs=(TextView) findViewById(R.id.tv_pxzxp);
		tv_drkc=(TextView) findViewById(R.id.tv_drkcs);
		iv_kctp=(ImageView) findViewById(R.id.iv_kctps);
		tv_jiaqian=(TextView) findViewById(R.id.tv_jiaqians);
		tv_ddh=(TextView) findViewById(R.id.tv_ddhs);
		tv_qrsjhm=(TextView) findViewById(R.id.tv_qrsjhm);
		tv_pxzxs.setText(deptName);
		tv_drkc.setText(title);
		tv_jiaqian.setText("￥"+sprice);
		tv_ddh.setText("订单号： "+soutTradeNo);
		tv_qrsjhm.setText("手机号： "+smobile);
		
		pfkey=BaseApplication.getPfkey();
		userID=BaseApplication.getUserID();
		c_bos_1=(CheckBox)findViewById(R.id.c_bos_1);
		c_bos_2=(CheckBox)findViewById(R.id.c_bos_2);
		tv_kjxd=(TextView) findViewById(R.id.tv_kjxd);
		iv_fh=(ImageView) findViewById(R.id.fanhui_a);
		tv_kjxd.setText("确认支付￥"+sprice);
		iv_fh.setOnClickListener(this);
		tv_kjxd.setOnClickListener(this);
		// An absent or empty image path only shows a toast; otherwise the image is fetched off the
		// main thread because getHttpBitmaps does blocking network I/O.
		if (imageurl==null||imageurl.equals("")) {
			Toast.makeText(this, "暂无图像", Toast.LENGTH_SHORT).show();
		}else {
			new Thread(new Runnable() {
				public void run() {
					final Bitmap bitmap1=getHttpBitmaps(Contants.ZAOWUSHAONIAN+imageurl);//频道图片imageurl
					try {
						// The worker waits two more seconds after the download before handing the
						// bitmap over.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Views may only be touched on the main thread, so the bitmap is posted to the
					// ImageView; a failed download posts null, which leaves the view without an
					// image.
					iv_kctp.post(new Runnable() {
						@Override
						public void run() {
							iv_kctp.setImageBitmap(bitmap1);
						}
					});
				}
			}).start();
		}
		// Checking a box records "0" and a pay code; unchecking records "1". The boxes do not
		// clear each other, so both can end up checked.
		c_bos_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cbox_1="0";
					pay="3";
				} else {
					cbox_1="1";
				}
			}
		});
		c_bos_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cbox_2="0";
					pay="4";
				} else {
					cbox_2="1";
				}
			}
		});
		// Passes the launch Intent to the WeChat SDK so that, if it carries a WeChat response,
		// onReq or onResp is called.
		api.handleIntent(getIntent(), this);
		// The session check runs on every creation, independently of any payment.
		httploadData();
	}
	/**
	 * 上传用户信息参数
	 */
	public void httploadData(){
		// 上传用户信息
		final String url =Contants.URL_VIDEOLIST ;
		Log.e("url=提交=",""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);//pfkey
		requestParams.put("userID",userID);//userID
		requestParams.put("sign",RSAUtils.getSign(userID,pfkey));//sign
		
		// Only the two exact response bodies below are acted on; any other body is ignored, and
		// onFailure shows nothing.
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onFailure(String json) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String json) {
				if (json != null) {	
					Log.e("json=", "json="+json);
					// Exact string comparison, so the same JSON with different spacing would not
					// match.
					if (json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(PayOrderPayActivity.this)
						.setTitle(R.string.title)
						.setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Saves a User whose login id is null through LoginDB, then opens
								// LoginActivity and closes this screen.
								LoginDB loginbd = new LoginDB(PayOrderPayActivity.this);
								String logeid=null;
								User user = new User();
								user.setLogeId(logeid);
								loginbd.saveUser(user);
								Intent intent = new Intent(PayOrderPayActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}).show();
					}
				}else{
					Toast.makeText(PayOrderPayActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Called when the activity is reused with a new Intent; setIntent keeps getIntent current and
	 * handleIntent lets the WeChat SDK dispatch any result it carries.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	// 获取频道中的图像地址
	public static Bitmap getHttpBitmaps(String url) {
		URL myFileUrl = null;
		Bitmap bitmaps = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			// A connect timeout of 0 means the attempt waits without limit.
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
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.tv_kjxd:
			if (isNetworkAvailable(this)) {
				// Example: only c_bos_2 checked gives cbox_1 "2" and cbox_2 "0", so none of the
				// three checks match and httpzfb runs; both checked gives "0","0" and the second
				// toast; neither touched gives "2","2" and the first toast.
				if (!cbox_1.equals("0")&&!cbox_2.equals("0")) {
					Toast.makeText(this, "请选择一种支付方式", Toast.LENGTH_SHORT).show();
				}else if (cbox_1.equals("0")&&cbox_2.equals("0")) {
					Toast.makeText(this, "只能选择一种支付方式", Toast.LENGTH_SHORT).show();
				}else if (cbox_1.equals("2")&&cbox_2.equals("2")) {
					Toast.makeText(this, "请选择一种支付方式", Toast.LENGTH_SHORT).show();					
				}else {
					if (cbox_1.equals("0")) {
						httpwx();//微信支付(3)
					}
					if (cbox_2.equals("0")) {
						httpzfb();//支付宝支付(4)
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/*
	 * 判断网络连接是否可用
	 */
	public boolean isNetworkAvailable(Activity activity)   
    {   
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a null
        // manager or an empty list counts as offline.
        Context context = activity.getApplicationContext();   
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）   
        ConnectivityManager connectivityManager = (ConnectivityManager) context   
                .getSystemService(Context.CONNECTIVITY_SERVICE);   
        if (connectivityManager == null)   
        {   
            return false;   
        }   
        else  
        {   
            // 获取网络连接管理的对象   
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();   
            if (networkInfo == null || networkInfo.length <= 0)   
            {   
                return false;   
            }   
            else   
            {   
                for (int i = 0; i < networkInfo.length; i++)   
                {   
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)   
                    {   
                        return true;   
                    }   
                }   
            }   
        }   
        return false;   
    }  
	/**
	 * 微信支付
	 */
	private void httpwx() {
		// 上传数据
		final String url =Contants.URL_WXPAY ;
		Log.e("urlcc=提交=",""+url);
		// Sends the order fields so the server can create the WeChat prepay order; its JSON reply
		// supplies the signed fields for PayReq.
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);//pfkey
		requestParams.put("userID",userID);//userID
		requestParams.put("sign",RSAUtils.getSign(userID,pfkey));//sign
		requestParams.put("cflag", scflag);
		requestParams.put("outTradeNo", soutTradeNo);
		requestParams.put("mobile", smobile);
		requestParams.put("price", sprice);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onFailure(String json) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String json) {
				if (json != null) {	
					try {
					Log.e("result=", "result="+json);
					if (json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(PayOrderPayActivity.this)
						.setTitle(R.string.title)
						.setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LoginDB loginbd = new LoginDB(PayOrderPayActivity.this);
								String logeid=null;
								User user = new User();
								user.setLogeId(logeid);
								loginbd.saveUser(user);
								Intent intent = new Intent(PayOrderPayActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}).show();
					}else {
						Log.e("json=", "json=="+json);
						// getString throws JSONException when a field is missing; it is caught
						// below, so no payment starts and nothing is shown.
						JSONObject object = new JSONObject(json);//创建对象
						PayReq request = new PayReq();
						request.appId = "YOUR_WECHAT_APP_ID";
						request.partnerId = "YOUR_WECHAT_PARTNER_ID";//商户号
						// Fixed package value sent to WeChat; only nonceStr, prepayId, timeStamp
						// and sign come from the server reply.
						request.packageValue = "Sign=WXPay";
						request.nonceStr = object.getString("noncestr");
						request.prepayId = object.getString("prepayid");//预支付订单
						request.timeStamp=object.getString("timestamp");
						request.sign= object.getString("sign");
						Log.d("d","调起支付的package串："+ request.packageValue);
						// Hands the request to the WeChat app; the outcome returns later through
						// onResp, not from this call.
						api.sendReq(request);
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(PayOrderPayActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/*
	 * 调用支付宝支付接口
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw Alipay string; only its resultStatus is used here.
				Result payResult = new Result((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayOrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayOrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayOrderPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows whatever object arrives in msg.obj as text.
				Toast.makeText(PayOrderPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝支付
	 */
	@SuppressLint("NewApi")
	private void httpzfb() {
		final String url =Contants.URL_ZFBPAY ;
		Log.e("urlcc=提交=",""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);//pfkey
		requestParams.put("userID",userID);//userID
		requestParams.put("sign",RSAUtils.getSign(userID,pfkey));//sign
		// Unlike the WeChat request, mobile and price are not sent here.
		requestParams.put("cflag", scflag);
		requestParams.put("outTradeNo", soutTradeNo);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onFailure(String json) {
			}
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(String json) {
				if (json != null) {	
					try {
					Log.e("json=", "json=="+json);
					if (json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(PayOrderPayActivity.this)
						.setTitle(R.string.title)
						.setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								LoginDB loginbd = new LoginDB(PayOrderPayActivity.this);
								String logeid=null;
								User user = new User();
								user.setLogeId(logeid);
								loginbd.saveUser(user);
								Intent intent = new Intent(PayOrderPayActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}).show();
					}else {
						JSONObject jsonobj = new JSONObject(json);//创建一个json对象
						// The server's order string is passed unchanged to Alipay as the pay info.
						String alistr=jsonobj.getString("alistr");
						payInfos=alistr;
						Log.e("payInfos=", "payInfos=="+payInfos);
						Runnable payRunnable = new Runnable() {
							 
							@Override
							public void run() {
								// PayTask.pay blocks until the Alipay flow ends, so it runs on its
								// own thread and reports back through mHandler instead of touching
								// views.
								PayTask alipay = new PayTask(PayOrderPayActivity.this);//返回支付宝支付结果信息
								String result = alipay.pay(payInfos);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(PayOrderPayActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		// 微信支付结果：ERR_OK 为支付成功，其他为支付失败或取消
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
