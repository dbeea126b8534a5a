/*
 * Runs phone-number sign-up and third-party sign-in on one screen. Sign-up has three stages. First
 * an SMS code is requested through SMSSDK. Then an SMSSDK success event for the submitted code
 * swaps the verification panel for the password panel. Finally the password form is posted to the
 * register endpoint, and the screen moves to LoginActivity when the reply's flag is "1". WeChat
 * sign-in goes through a ShareSDK Platform whose callbacks reach handleMessage via UIHandler; on
 * flag "1" the server login stores a User in LoginDB and opens BMainActivity. The fields i, j and
 * cbox are the gates onClick checks before each stage may proceed.
 */
package com.example.zaowushaonian_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.ui.RelevantProtocolActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.UserInfo;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.example.zaowushaonian_android.wxqq.LoginApi;
import com.example.zaowushaonian_android.wxqq.OnLoginListener;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements Handler.Callback ,View.OnClickListener,PlatformActionListener{
	/**
	 * SMSSDK credentials passed to SMSSDK.initSDK in initSDK.
	 */
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	RelativeLayout rl_register_zc,rl_register_yz;
	private  TextView tv_register_zc,tv_register_yz,tv_register_fsyzm,tv_register_qx,tv_xy;
	private EditText et_register_name,et_register_yzm,et_register_xmm,et_register_qrd;
	private CheckBox cb_ty;
	private ImageView iv_qq,iv_wx,iv_wb;
	/**
	 * Placed in Message.what for every ShareSDK callback, although handleMessage branches on arg1
	 * rather than on this value.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private String phone,yzm,xmm,qrmm;
	private Intent intent;
	private Dialog pb;
	/**
	 * Third-party profile fields: onComplete fills userIDs, nickName and remoteImageurl,
	 * handleMessage sets loginTypesf, and httpsanfang sends all four.
	 */
	private String  loginTypesf,userIDs,nickName,remoteImageurl;
	String loginTypesfs;
	TextView tv_qq,tv_wx,tv_wb;
	/**
	 * Agreement state written by the checkbox listener, "1" when checked and "0" otherwise; the
	 * register click refuses to submit while it is "0".
	 */
	private String cbox="0";
	/**
	 * Filled from server replies; the hander handler reads flag later to decide whether to leave
	 * this screen.
	 */
	private String userID,pfkey,flag,logname,imageurl,isvip,nickNames,sex,msg;
	private String loginTypes;
	private AsyncTask<Void, Void, String> task = null;
	String loginType="0";
    /**
     * Gate for the next-step button. It starts at 12 and becomes 2 once a code has been requested,
     * so verification is refused until the send button has been used with a non-empty number.
     */
    int i=12;
    /**
     * Gate for the register button. Only the successful-verification event sets it to 3, and it is
     * reset to 13 each time a code is submitted, so an earlier success does not carry over to a
     * new attempt.
     */
    int j=13;
    private TimeCount time;

	String tell = null;   //手机号码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// ShareSDK is initialized here, before ShareSDK.getPlatform is used for WeChat sign-in.
		ShareSDK.initSDK(this); 
		// Loading dialog shared by both network paths; it is shown before gethttp and dismissed in
		// each success callback.
		pb=Z_PopuWindou.createLoadingDialog(this, "");
		// 60-second countdown ticking once per second, started when a code is requested.
		time = new TimeCount(60000,1000); 
		et_register_name=(EditText) findViewById(R.id.et_register_name);
		// The field used as the verification-code input is et_register_yzm, which the next-step
		// button reads.
		et_register_yzm=(EditText) findViewById(R.id.et_register_pwd);
		et_register_xmm=(EditText) findViewById(R.id.et_register_xmm);
		et_register_qrd=(EditText) findViewById(R.id.et_register_qrd);
		
		tv_register_zc=(TextView) findViewById(R.id.tv_register_zc);
		tv_register_yz=(TextView) findViewById(R.id.tv_register_yz);
		rl_register_zc=(RelativeLayout) findViewById(R.id.rl_register_zc);
		rl_register_yz=(RelativeLayout) findViewById(R.id.rl_register_yz);
		tv_register_fsyzm=(TextView) findViewById(R.id.tv_register_fs);
		tv_register_qx=(TextView) findViewById(R.id.tv_register_qx);
		tv_xy=(TextView) findViewById(R.id.tv_xy);
		iv_qq=(ImageView) findViewById(R.id.iv_register_qq);
		iv_wx=(ImageView) findViewById(R.id.iv_register_wx);
		iv_wb=(ImageView) findViewById(R.id.iv_register_wb);
		cb_ty=(CheckBox) findViewById(R.id.ty_savePasswordCB);
		// Keeps cbox in step with the checkbox and confirms each change with a toast.
		cb_ty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					
					cbox="1";
					Toast.makeText(getApplicationContext(), "同意",Toast.LENGTH_SHORT)
					.show();
				}
				else{
					cbox="0";
					Toast.makeText(getApplicationContext(), "不同意",Toast.LENGTH_SHORT)
					.show();
				}
				
			}
		});
		tv_xy.setOnClickListener(this);
		tv_register_zc.setOnClickListener(this);
		tv_register_yz.setOnClickListener(this);
		tv_register_fsyzm.setOnClickListener(this);
		tv_register_qx.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		iv_wx.setOnClickListener(this);
		iv_wb.setOnClickListener(this);
		//短信验证用
		initSDK();
	}
	 /**
	  * Locks the send-code button while the countdown runs and re-enables it, in green, when the
	  * countdown ends.
	  */
	 class TimeCount extends CountDownTimer {     
		   public TimeCount(long millisInFuture, long countDownInterval) { 
		     super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔   
		   }  
		   @Override     
		   public void onFinish() {//计时完毕时触发  
			   tv_register_fsyzm.setText("发送验证码");  
			   tv_register_fsyzm.setTextColor(Color.GREEN);
			   tv_register_fsyzm.setClickable(true);  
		   }  
		@Override  
		 public void onTick(long millisUntilFinished){//计时过程显示   
		     tv_register_fsyzm.setClickable(false);  
		     // Integer division shows whole seconds left; for example, 59999 ms remaining displays
		     // "59秒".
		     tv_register_fsyzm.setText("" + millisUntilFinished / 1000 + "秒");  
		     tv_register_fsyzm.setTextColor(Color.WHITE);
		 }  
		}
	/**
	 * Posts the phone number, the password and loginType "0" to the register endpoint on a
	 * background thread, then parses the reply on the UI thread. Callers must have shown pb,
	 * because onPostExecute dismisses it.
	 */
	private void gethttp() {
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				// A null result means the POST threw or the status was not 200. No hander message
				// is sent in that case, so the screen stays open.
				if (result == null) {
					Toast.makeText(RegisterActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);
						// flag is stored before the other keys are read. If a later getString
						// throws JSONException, the hander message still sees the flag taken from
						// this reply.
						flag = object.getString("flag");
						String msg = object.getString("msg");
						userID=object.getString("userID");
						pfkey=object.getString("pfkey");
						if (flag.equals("-1")) {
							Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
						}
						if (flag.equals("0")) {
							Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("3")) {
							Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Message 1 moves to LoginActivity only when flag equals "1"; the other flag
					// values have already shown the server's msg.
					hander.obtainMessage(1).sendToTarget();					
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_REGISTER;
				// The password goes in the form body, not in the URL
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("mobile", phone));
				form.add(new BasicNameValuePair("userPwd", xmm));
				form.add(new BasicNameValuePair("loginType", loginType));
				
				try {
					HttpPost httpRequest = new HttpPost(url);
					// The form body is UTF-8 URL-encoded, so the password travels in the body
					// rather than the URL.
					httpRequest.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpRequest); // 发送请求并等待响应
					// Any other status leaves result null, which onPostExecute reports as a
					// network error.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;

			}
		};

		task.execute();
	}
	/**
	 * Returns true at the first network whose state is CONNECTED. Returns false when the
	 * ConnectivityManager is null, no network info exists, or none is connected.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		boolean flag = false;
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {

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
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xy://相关协议
			if (isNetworkAvailable(this)) {
				intent=new Intent(this,RelevantProtocolActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_register_qx://取消
			finish();
			
			break;
		case R.id.tv_register_fs://发送验证码
			// The countdown starts and i is set to 2 right after the request call, before SMSSDK
			// reports whether the code was sent; that result arrives later in mHandler.
			if (!TextUtils.isEmpty(et_register_name.getText().toString())) {
				time.start();//启动倒计时
				
	    		// "86" is the country code passed along with the number.
	    		SMSSDK.getVerificationCode("86", et_register_name.getText().toString());
	    		i=2;
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_register_yz://下一步
			if (isNetworkAvailable(this)) {
				phone = et_register_name.getText().toString().trim();
				yzm = et_register_yzm.getText().toString().trim();
				if (phone.equals("")) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
					break;
				} else {
					if (checkPhone(phone)) {
						
					} else {
						Toast.makeText(this, "请输入正确格式的手机号码", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
				// Requires that the send-code button was pressed earlier in this activity.
				if(i!=2){
					Toast.makeText(this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (yzm.equals("")) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
					break;
				} else {
					//机器验证用
					j=13;
					// The call is asynchronous. On success mHandler sets j to 3 and reveals the
					// password panel.
					SMSSDK.submitVerificationCode("86", phone, et_register_yzm.getText().toString());
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			
			break;
		// The checks run in this order: phone present and well-formed, both passwords entered,
		// code verified (j is 3), passwords equal, agreement checked. The first failing check
		// shows a toast and stops.
		case R.id.tv_register_zc://注册
			if (isNetworkAvailable(this)) {
				phone = et_register_name.getText().toString().trim();
				 xmm=et_register_xmm.getText().toString().trim();
				 qrmm=et_register_qrd.getText().toString().trim();
				if (phone.equals("")) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
					break;
				} else {
					if (checkPhone(phone)) {
						
					} else {
						Toast.makeText(this, "请输入正确格式的手机号码", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
				if(xmm.equals("")){
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					break;
				}
				if(qrmm.equals("")){
					Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
					break;
				}
				if(j!=3){
					Toast.makeText(this, "验证码不正确！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (!qrmm.equals(xmm)) {
					Toast.makeText(this, "确认码不正确", Toast.LENGTH_SHORT).show();
				} else {
					// Submission also needs the agreement box checked, which the listener records
					// as cbox "1".
					if (cbox == "0") {
						Toast.makeText(this, "请确认相关决定", Toast.LENGTH_SHORT).show();
					} else {
						// pb is shown here and dismissed in gethttp's onPostExecute.
						pb.show();
						gethttp();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_register_qq://qq登录
			if (isNetworkAvailable(this)) {
				   String name_qq = "QQ";    
				   login(name_qq);
				   // QQ and Weibo record their login type ("2" and "3") in BaseApplication right
				   // after login starts; the WeChat branch sets none here.
				   loginTypesfs="2";
				   BaseApplication.setLogint(loginTypesfs);
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			break;
		case R.id.iv_register_wx://微信登录
			if (isNetworkAvailable(this)) {
			      // showUser triggers authorization and a profile fetch. The results are reported
			      // to this activity's onComplete, onError or onCancel.
			      Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);  
			      weixinfd.setPlatformActionListener(this); // 设置事件回调 
			      weixinfd.showUser(null);// 执行登录，登录后在回调里面获取用户资料  
			      weixinfd.SSOSetting(false);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_register_wb://微博登录
			if (isNetworkAvailable(this)) {
				String name_sina = "SinaWeibo";    
                login(name_sina);
                loginTypesfs="3";
			   BaseApplication.setLogint(loginTypesfs);
			   
			  
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * Each ShareSDK callback wraps its outcome in a Message and hands it to UIHandler with this
	 * activity as the callback, so handleMessage runs on the UI thread. arg1 holds the status (1
	 * success, 2 error, 3 cancel) and arg2 the action.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();  
		msg.what = MSG_ACTION_CCALLBACK;  
		msg.arg1 = 3;   //取消状态 
		msg.arg2 = action;  
		msg.obj = platform;  
		UIHandler.sendMessage(msg, this);  
		
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();  
        msg.what = MSG_ACTION_CCALLBACK;  
        msg.arg1 = 1;   //成功状态  
        msg.arg2 = action;  
        msg.obj = platform;  
        if(platform.getName().equals(Wechat.NAME))    
        {    
            //微信
        } 
        System.out.println(res);  
        Log.e("res-", "res="+res);
        platform.getDb().getUserName();
        platform.getDb().getUserIcon();
        platform.getDb().getUserId();
        platform.getDb().getUserGender();
        // Profile values are copied into fields before the message is sent, so httpsanfang can
        // read them when handleMessage runs.
        nickName=platform.getDb().getUserName();  //获取用户名称
        userIDs=platform.getDb().getUserId();   //获取用户Id；  
        remoteImageurl=platform.getDb().getUserIcon();  //获取用户头像
        Log.e("remoteImageurl", "remoteImageurl="+remoteImageurl);
        UIHandler.sendMessage(msg, this);  
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();  
		msg.what = MSG_ACTION_CCALLBACK;  
		msg.arg1 = 2;   //失败状态  
		msg.arg2 = action;  
		// For errors, obj carries the Throwable rather than the platform; handleMessage inspects
		// its class name.
		msg.obj = t;  
		UIHandler.sendMessage(msg, this);

		ShareSDK.logDemoEvent(4, platform);
		
	}
	/**
	 * Sends the third-party profile to the login endpoint through HttpUtil and stores the reply's
	 * flag, account and profile values in fields. Hander message 2 then decides whether to save
	 * the user and open BMainActivity.
	 */
	private void httpsanfang() {
		String url=Contants.URL_LOGIN;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams=new RequestParams();
		requestParams.put("loginType",loginTypesf);
		requestParams.put("userID", userIDs);
		requestParams.put("nickName", nickName);
		requestParams.put("remoteImageurl", remoteImageurl);
		Log.e("requestParams==", ""+requestParams);
		HttpUtil.httpclient(url, requestParams,new HttpHandler() {
			
			@Override
			public void onSuccess(String content) {
				// The dialog is dismissed only on success; onFailure leaves it untouched.
				pb.dismiss();
				if(content==null){
					Toast.makeText(RegisterActivity.this,"网络发生异常,请重新尝试提交",Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject object=new JSONObject(content);
						 flag = object.getString("flag");
						 userID=object.getString("userID");
						 pfkey=object.getString("pfkey");
						 loginTypes=object.getString("loginType");
						 imageurl=object.getString("imageurl");
						 isvip=object.getString("isvip");
						 nickNames=object.getString("nickName");
						 sex=object.getString("sex");
						 msg=object.getString("msg");
						 if(flag.equals("-1")){
							 Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						 }
						 if(flag.equals("-2")){
							 Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						 }
						 if(flag.equals("0")){
							 Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						 }
						 if(flag.equals("4")){
							 Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent even when parsing failed, because the handler acts only when flag
					// equals "1".
					hander.obtainMessage(2).sendToTarget();
				}
			}
			
			@Override
			public void onFailure(String content) {
				
			}
		});
	}
	/**
	 * Main-thread handler for the two server replies: message 1 comes from gethttp and message 2
	 * from httpsanfang. Each acts only when the stored flag is "1".
	 */
	private Handler hander=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if("1".equals(flag)){
				intent=new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(intent);
				Toast.makeText(RegisterActivity.this, "注册成功，请登录账户！", Toast.LENGTH_SHORT).show();
				finish();
				}
				break;
			case 2:
				if("1".equals(flag)){
					LoginDB loginbd=new LoginDB(RegisterActivity.this);
					// The login id "2" is saved with every user stored on this path.
					String logeid="2";
					User user=new User();
					user.setLogeId(logeid);
					user.setUserID(userID);
					user.setPfkey(pfkey);
					user.setLoginTypes(loginTypes);
					if(imageurl.toLowerCase().startsWith("http")){
					user.setImageurl(imageurl);
					}else{
						user.setImageurl(Contants.ZAOWUSHAONIAN+imageurl);
					}
					user.setIsvip(isvip);
					user.setNickName(nickNames);
					user.setSex(sex);
					user.setMobile(logname);
					// The account is persisted before the main screen opens.
					loginbd.saveUser(user);
					intent=new Intent(RegisterActivity.this,BMainActivity.class);
					startActivity(intent);
					finish();
					Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					}
			}
		};
	};
	/**
	 * Receives the ShareSDK callbacks relayed by UIHandler and branches on arg1. Success sets the
	 * login type to "1" and starts the server login. An error shows a hint to install WeChat when
	 * the exception class matches one of three names. A cancel only shows a toast. The method
	 * always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {  
        case 1: {  
            Toast.makeText(this, "获取成功", Toast.LENGTH_SHORT).show(); 
            loginTypesf="1";
            httpsanfang();
            	
            break;  }
        case 2: {  
            // 失败  
            Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();  
            // Matching uses the simple class name; for example, an exception of class
            // WechatClientNotExistException triggers the install hint.
            String expName = msg.obj.getClass().getSimpleName();  
            if ("WechatClientNotExistException".equals(expName)  
                    || "WechatTimelineNotSupportedException".equals(expName)  
                    || "WechatFavoriteNotSupportedException".equals(expName)) {  
                Toast.makeText(this, "请安装微信客户端",  
                        Toast.LENGTH_SHORT).show();  
            }  
        }  
        break; 

        case 3: {  
            // 取消  
            Toast.makeText(this, "取消登陆", Toast.LENGTH_SHORT)  
                    .show();  
        }  
        break; 
    }  
		return false;
		
	}
	//QQ、微博登录用
	private void login(String platformName) {
		LoginApi api = new LoginApi();
		//设置登陆的平台后执行登陆的方法
		api.setPlatform(platformName);
		api.setOnLoginListener(new OnLoginListener() {
			@Override
			public boolean onLogin(String platform, HashMap<String, Object> res) {
				return true;
			}
			
			@Override
			public boolean onRegister(UserInfo info) {
				return true;
			}
		});
		api.login(this);
	}
	//判断手机格式是否正确
	public static boolean checkPhone(String Phone) {
	      
	       // For example, "13912345678" matches pattern0 because it is 13 followed by nine digits.
	       // An eleven-digit number starting with 16 matches none of the five patterns.
	       Pattern pattern0 = Pattern.compile("^13\\d{9}||15[8,9]\\d{8}$");
	       Pattern pattern1 = Pattern.compile("^15\\d{9}||15[8,9]\\d{8}$");
	       Pattern pattern2 = Pattern.compile("^18\\d{9}||15[8,9]\\d{8}$");
	       Pattern pattern3 = Pattern.compile("^14\\d{9}||15[8,9]\\d{8}$");
	       Pattern pattern4= Pattern.compile("^17\\d{9}||15[8,9]\\d{8}$");
	       Matcher matcher0 = pattern0.matcher(Phone);
	       Matcher matcher1 = pattern1.matcher(Phone);
	       Matcher matcher2 = pattern2.matcher(Phone);
	       Matcher matcher3 = pattern3.matcher(Phone);
	       Matcher matcher4 = pattern4.matcher(Phone);
	       return matcher0.matches() || matcher1.matches() || matcher2.matches() || matcher3.matches() || matcher4.matches();
	}
	/**
	 * Receives SMSSDK events forwarded by initSDK's EventHandler and updates the UI on the main
	 * thread. arg1 holds the event, arg2 the result and obj the data.
	 */
	Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
           
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                }
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
                    
                    // Setting j to 3 is what unlocks the register button.
                    j=3;
                    Log.e("j0=", "j0="+j);
                    if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                    	// Swaps the verification panel for the password panel.
                    	rl_register_yz.setVisibility(View.GONE);
    					rl_register_zc.setVisibility(View.VISIBLE);
    				}else{
    					Toast.makeText(RegisterActivity.this, "验证码不正确！", Toast.LENGTH_SHORT).show();
    					rl_register_yz.setVisibility(View.VISIBLE);
    					rl_register_zc.setVisibility(View.GONE);
    				}
                }
            } else {
                // On failure, the message of SMSSDK's Throwable is parsed as JSON and its "detail"
                // text is shown. If the message is not JSON, the exception is logged through
                // SMSLog instead.
                try {
                    ((Throwable) data).printStackTrace();
                    Throwable throwable = (Throwable) data;
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
        			Log.e("des=", "des="+des);
        			Toast.makeText(RegisterActivity.this, des, Toast.LENGTH_SHORT).show();
        			// Keeps the next-step button visible and the password panel hidden, so the
        			// user can retry.
        			tv_register_yz.setVisibility(View.VISIBLE);
                	rl_register_zc.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(des)) {
                        Toast.makeText(RegisterActivity.this, des, Toast.LENGTH_SHORT).show();
                        tv_register_yz.setVisibility(View.VISIBLE);
                    	rl_register_zc.setVisibility(View.GONE);
                        return;
                    }
                } catch (Exception e) {
                    SMSLog.getInstance().w(e);
                }
            }
        }
 
    };
    //初始化并注册短信SDK
 	private void initSDK() {
 		// Registers the app credentials with SMSSDK; the last argument is passed as false.
 		SMSSDK.initSDK(this, APPKEY, APPSECRET,false);
 		// afterEvent only repackages the event into a Message for mHandler, which moves the UI
 		// work onto the main thread.
 		EventHandler eh = new EventHandler() {
 
 			@Override
 			public void afterEvent(int event, int result, Object data) {
 				Message msg = new Message();
 				msg.arg1 = event;
 				msg.arg2 = result;
 				msg.obj = data;
 				mHandler.sendMessage(msg);
 			}

 		};

 		SMSSDK.registerEventHandler(eh); //注册短信回调
 	}
 	
 	@Override
 	protected void onDestroy() {
        // Removes the registered EventHandler, so SMSSDK stops delivering events to mHandler once
        // the activity is destroyed.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }
}
