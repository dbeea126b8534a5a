/*
 * Signs the user in, either with an account and password or through QQ, Weibo or WeChat via
 * ShareSDK. The login button checks the input and the network, shows the loading dialog and runs
 * an AsyncTask whose JSON reply fills the response fields (flag, userID, pfkey and the rest). A
 * third-party callback is re-sent through UIHandler to handleMessage, which on success posts the
 * social identity in httpsanfang. Both paths then send message 1 to hander, which on flag "1"
 * saves a User to LoginDB, opens BMainActivity and finishes. Saved names and passwords live in two
 * stores: the "password" preferences file, keyed by account name, and the activity's own
 * preferences.
 */
package com.example.zaowushaonian_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.UserInfo;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.ExampleUtil;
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

import org.apache.http.HttpEntity;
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

/**
 * Acts as its own click listener, as the ShareSDK PlatformActionListener and as the
 * Handler.Callback passed to UIHandler, so SDK results come back into handleMessage of this same
 * activity.
 */
public class LoginActivity extends Activity implements Handler.Callback,
		View.OnClickListener, PlatformActionListener {

	/**
	 * Same value as the literal 2 that onCancel, onComplete and onError put in msg.what;
	 * handleMessage switches on arg1, not on what.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private TextView tv_wj;
	private TextView tv_register;
	private TextView tv_login_login; // 登录 text
	private SharedPreferences sharedPreferences;
	private AutoCompleteTextView et_login_name;
	private EditText et_login_pwd;
	private Intent intent;
	/**
	 * Holds the login task that gethttp builds; each call replaces it with a new task.
	 */
	private AsyncTask<Void, Void, String> task = null;
	/**
	 * Shown by onClick just before gethttp, and dismissed when either login reply arrives.
	 */
	private Dialog pb;
	private String logname;
	private String password;
	String tell = null;
	/**
	 * Sent as loginType with the account form; the third-party request sends loginTypesf instead,
	 * which handleMessage sets to "1".
	 */
	String loginType = "0";
	private String msg;
	/**
	 * Result code from the server; hander goes on only for "1", and the failure toasts cover "-1",
	 * "-2", "0" and "4". The fields below it come from the same reply and are read by hander.
	 */
	private String flag;
	private String userID;
	private String pfkey;
	private String loginTypes;
	private String loginTypesf;
	/**
	 * Passed to BaseApplication.setLogint: "2" for QQ, "3" for Weibo.
	 */
	private String loginTypesfs;
	private String isvip;
	private String nickNames;
	/**
	 * nickName, userIDs and remoteImageurl are filled from the platform database in onComplete and
	 * sent by httpsanfang.
	 */
	private String nickName;
	private String userIDs;
	private String remoteImageurl;
	private String sex;
	private CheckBox savePasswordCB;
	private String imageurl;
	TextView tv_qq;
	TextView tv_wx;
	TextView tv_wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run before ShareSDK.getPlatform and the LoginApi calls in onClick.
		ShareSDK.initSDK(this);
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		// In this file the keys are account names and the values their saved passwords, written by
		// hander when the checkbox is ticked. The name list in the TextWatcher and the password
		// lookup both read it.
		sharedPreferences = getSharedPreferences("password", Context.MODE_PRIVATE);
		// 获得组件
		et_login_name = (AutoCompleteTextView) findViewById(R.id.et_login_name);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		tv_login_login = (TextView) findViewById(R.id.tv_login_login);
		tv_register = (TextView) findViewById(R.id.login_register);
		tv_wj = (TextView) findViewById(R.id.tv_login_wj);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_wx = (TextView) findViewById(R.id.tv_wx);
		tv_wb = (TextView) findViewById(R.id.tv_wb);
		et_login_name.setText(sharedPreferences.getString("logname", ""));
		et_login_pwd.setText(sharedPreferences.getString("password", ""));
		// 当输入1个字符后开始搜索匹配字符串以显示AutoCompleteTextView自动填充提示选项
		et_login_name.setThreshold(1);
		// 设置密码不可见
		et_login_pwd
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 是否记住密码
		savePasswordCB = (CheckBox) findViewById(R.id.savePasswordCB);
		// Ticked by default, so a successful login stores the password unless the user unticks it.
		savePasswordCB.setChecked(true);

		// 获取用户名密码
		SharedPreferences remdname = getPreferences(MODE_PRIVATE);
		// Read from the activity's own preferences. Setting them below overwrites what was loaded
		// from the shared file, so these values win.
		String name_str = remdname.getString("logname", "");
		String pass_str = remdname.getString("password", "");

		et_login_name.setText(name_str);
		et_login_pwd.setText(pass_str);
		// Added after the initial setText calls, so those do not trigger it.
		et_login_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Rebuilds the suggestion list on every change from all keys in the shared file,
				// so every stored account name becomes a suggestion.
				String[] allUserName = sharedPreferences.getAll()
						.keySet().toArray(new String[0]);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						LoginActivity.this,
						android.R.layout.simple_dropdown_item_1line,
						allUserName);
				et_login_name.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the typed name as a key. An unknown name returns "" and clears the password
				// field, and a saved name such as "13812345678" fills in its stored password.
				et_login_pwd.setText(sharedPreferences.getString(
						et_login_name.getText().toString(), ""));

			}
		});

		// 监听事件
		tv_login_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_wj.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_wb.setOnClickListener(this);
		tv_wx.setOnClickListener(this);
		tv_qq.setSingleLine();
		tv_wb.setSingleLine();
		tv_wx.setSingleLine();
	}

	// 登录获取数据
	private void gethttp() {
		// doInBackground posts the form off the UI thread. onPostExecute runs on the UI thread,
		// where it can show toasts and post to hander.
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// Closes the dialog that onClick opened before calling gethttp.
				pb.dismiss();
				if (result != null) {
					JSONObject object;
					try {
						// If any of these keys is missing, getString throws. The fields after it
						// keep their old values, and the message below is still sent.
						object = new JSONObject(result);
						msg = object.getString("msg");
						flag = object.getString("flag");
						userID = object.getString("userID");
						pfkey = object.getString("pfkey");
						loginTypes = object.getString("loginType");
						imageurl = object.getString("imageurl");
						isvip = object.getString("isvip");
						nickNames = object.getString("nickName");
						sex = object.getString("sex");
						// Any other flag, including success "1", shows no toast here; hander
						// decides what happens on "1".
						if (flag.equals("-1")) {
							Toast.makeText(LoginActivity.this, "登录失败,用户不存在!", Toast.LENGTH_SHORT)
									.show();
						}
						if (flag.equals("-2")) {

							Toast.makeText(LoginActivity.this, "登录失败,账户或密码不正确!",
									Toast.LENGTH_SHORT).show();
						}

						if (flag.equals("0")) {
							Toast.makeText(LoginActivity.this, "登录失败,请重新尝试",
									Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(LoginActivity.this, "登录失败,请重新尝试",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Sent for any reply body, whatever the flag; hander does nothing unless flag
					// is "1".
					hander.obtainMessage(1).sendToTarget();

				} else {
					// null means doInBackground got a non-200 status or hit an exception.
					Toast.makeText(LoginActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String urlHttps = null;
				// The same endpoint as third-party login; the loginType field tells the two apart.
				urlHttps = Contants.URL_LOGIN;
				// The password goes in the form body, not in the URL
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("mobile", logname));
				form.add(new BasicNameValuePair("userPwd", password));
				form.add(new BasicNameValuePair("loginType", loginType));

				Log.e("url===", "" + Contants.URL_LOGIN);

				try {
					HttpPost httpPost = new HttpPost(urlHttps);
					// UTF-8 form encoding, so non-ASCII characters are sent percent-encoded.
					httpPost.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
					DefaultHttpClient client = new DefaultHttpClient();
					HttpResponse response = client.execute(httpPost);
					// Any other status falls through to return null, which onPostExecute reports
					// as a network error.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						String result = EntityUtils.toString(entity, "UTF-8");
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return null;
			}
		};

		task.execute();

	}

	/**
	 * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. It returns false
	 * when the service is missing or the array is null or empty.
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

	// 点击事件
	@Override
	public void onClick(View view) {
		// Chooses the action by clicked view id. Each branch checks connectivity first and shows
		// the same "no network" toast when it fails.
		switch (view.getId()) {
			// 登录
			case R.id.tv_login_login:
				if (isNetworkAvailable(LoginActivity.this)) {
					logname = et_login_name.getText().toString().trim();
					password = et_login_pwd.getText().toString().trim();
					if (logname.equals("")) {
						Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
					} else if (logname.length() == 11 || isMobileNO(logname)) {
						if (password.equals("")) {
							Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
						} else {
							// The dialog must be showing before gethttp, because onPostExecute
							// dismisses it.
							pb.show();
							gethttp();
						}
					} else {
						Toast.makeText(LoginActivity.this, "帐号不合法", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}

				// 保存用户名，密码
				SharedPreferences remPrefs = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor editor = remPrefs. //getPreferences实例化对象
						edit(); // 实例化Editor对象
				// 将请求的内容key，value保存进去
				editor.putString("logname", logname);
				editor.putString("password", "");
				editor.commit();
				break;
			// 注册
			case R.id.login_register:
				if (isNetworkAvailable(LoginActivity.this)) {
					intent = new Intent(this, RegisterActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.tv_login_wj:
				if (isNetworkAvailable(LoginActivity.this)) {
					intent = new Intent(this, ForgetActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.tv_qq:
				if (isNetworkAvailable(LoginActivity.this)) {
					// LoginApi starts the QQ flow. The login type is recorded in BaseApplication
					// right away, without waiting for the flow to finish.
					String name_qq = "QQ";
					login(name_qq);
					loginTypesfs = "2";
					BaseApplication.setLogint(loginTypesfs);
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.tv_wx:
				if (isNetworkAvailable(LoginActivity.this)) {
					// WeChat goes straight through ShareSDK with this activity as listener, so its
					// result arrives in onComplete, onError or onCancel. showUser(null) asks for
					// the signed-in user's own profile.
					Platform weixinfd = ShareSDK.getPlatform(Wechat.NAME);
					weixinfd.setPlatformActionListener(this); // 设置分享事件回调
					weixinfd.showUser(null);
					weixinfd.SSOSetting(false); // 设置false表示使用SSO授权方式

				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.tv_wb:
				if (isNetworkAvailable(LoginActivity.this)) {
					// Same flow as QQ, with SinaWeibo as the platform and "3" as the login type.
					String name_sina = "SinaWeibo";
					login(name_sina);
					loginTypesfs = "3";
					BaseApplication.setLogint(loginTypesfs);
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
				break;
		}

	}

	/**
	 * Each callback packs arg1 as an outcome code (1 complete, 2 error, 3 cancel), arg2 as the
	 * action and obj as the platform or error.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, LoginActivity.this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		boolean WXpd = platform.getName().equals(Wechat.NAME);
		System.out.println(res);
		Log.e("res-", "res=" + res);
		String userGender = platform.getDb().getUserGender(); // 获取用户性别
		String nickname = platform.getDb().getUserName();
		String imageuler = platform.getDb().getUserIcon();
		String openID = platform.getDb().getUserId();

		// These fields are set before the message is sent, so httpsanfang, reached through
		// handleMessage case 1, reads the current user's values.
		nickName = platform.getDb().getUserName(); // 获取用户名字
		userIDs = platform.getDb().getUserId(); // 获取用户userid
		remoteImageurl = platform.getDb().getUserIcon(); // 获取用户可使用的默认头像地址
		UIHandler.sendMessage(msg, LoginActivity.this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 2;
		msg.arg2 = action;
		// Here obj is the Throwable, not the platform; handleMessage case 2 checks its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, LoginActivity.this);
		ShareSDK.logDemoEvent(4, platform);
	}

	/**
	 * Dispatches on the arg1 outcome code. Only case 1 goes on to the server, with loginTypesf set
	 * to "1" for httpsanfang.
	 */
	public boolean handleMessage(Message msg) {

		switch (msg.arg1) {
			case 1: {
				// 成功
				Toast.makeText(LoginActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
				loginTypesf = "1";
				httpsanfang();

			}
			break;
			case 2: {
				// 失败
				Toast.makeText(LoginActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				// Compares only the simple class name against the listed WeChat exceptions to
				// decide whether to ask the user to install the client.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
					Toast.makeText(LoginActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case 3: {
				// 取消
				Toast.makeText(LoginActivity.this, "取消登陆", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		// Returns false whatever the case.
		return false;
	}

	// 第三方登陆
	private void httpsanfang() {
		String urlHttps = null;
		urlHttps = Contants.URL_LOGIN;
		Log.e("url=提交=", "" + urlHttps);
		// Sends the platform identity gathered in onComplete to the login endpoint through
		// HttpUtil.
		RequestParams requestParams = new RequestParams();
		requestParams.put("loginType", loginTypesf);
		requestParams.put("userID", userIDs);
		requestParams.put("nickName", nickName);
		requestParams.put("remoteImageurl", remoteImageurl);
		Log.e("requestParams==", "" + requestParams);
		HttpUtil.httpclient(urlHttps, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					JSONObject object;
					try {
						object = new JSONObject(json);
						flag = object.getString("flag");
						userID = object.getString("userID");
						pfkey = object.getString("pfkey");
						loginTypes = object.getString("loginType");
						imageurl = object.getString("imageurl");
						isvip = object.getString("isvip");
						nickNames = object.getString("nickName");
						sex = object.getString("sex");
						// Here the toasts show the server's own msg text, unlike gethttp, which
						// uses fixed messages.
						msg = object.getString("msg");
						if (flag.equals("-1")) {
							Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("-2")) {
							Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("0")) {
							Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						if (flag.equals("4")) {
							Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// As in gethttp, hander receives message 1 for any non-null reply and checks
					// flag itself.
					hander.obtainMessage(1).sendToTarget();

				} else {
					Toast.makeText(LoginActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			// A failed request shows nothing to the user.
			@Override
			public void onFailure(String json) {
			}
		});
	}

	/**
	 * Receives message 1 from both login paths. It uses the fields last filled by whichever reply
	 * came in.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if ("1".equals(flag)) {
						LoginDB loginbd = new LoginDB(LoginActivity.this);
						String logeid = "2";
						User user = new User();
						user.setLogeId(logeid);
						user.setUserID(userID); //用户的userID
						user.setPfkey(pfkey);
						user.setLoginTypes(loginTypes); //登录类型
						// Absolute URLs are kept as they are, and relative paths are prefixed with
						// Contants.ZAOWUSHAONIAN. For example, "/img/a.png" becomes that base
						// followed by "/img/a.png".
						if (imageurl.toLowerCase().startsWith("http")) {
							user.setImageurl(imageurl);     // 用户的头像地址
						} else {
							user.setImageurl(Contants.ZAOWUSHAONIAN + imageurl);     // 用户的头像地址
						}
						user.setIsvip(isvip);     // 是否是VIP
						user.setNickName(nickNames);          //用户的昵称
						user.setSex(sex);                    //用户的性别
						// logname is whatever the login button last read from the form;
						// third-party logins never set it.
						user.setMobile(logname); //用户登录的账号/手机号
						loginbd.saveUser(user);
						intent = new Intent(LoginActivity.this, BMainActivity.class);
						startActivity(intent);
						// finish only marks the activity to close, so the code below still runs in
						// this same call.
						LoginActivity.this.finish();
						// When remembering, the password is stored under the account name in the
						// shared file and under "password" in the activity's preferences. The
						// break then skips the alias check.
						if (savePasswordCB.isChecked()) {// 判断是否记住密码
							sharedPreferences.edit()
									.putString(logname, password).commit();
							LoginActivity.this.getPreferences(MODE_PRIVATE).edit()
									.putString("password", password).commit();
							break;
						}
						// 校验alias
						String alias = logname;
						if (TextUtils.isEmpty(alias)) {
							return;
						}
						if (!ExampleUtil.isValidTagAndAlias(alias)) {  //判断alias是否无效
							return;
						}
					}
			}
		}
	};

	/**
	 * 第三方登陆
	 *
	 * @param platform
	 */
	private void login(String platform) {
		// Runs the LoginApi flow for the named platform. Both listener callbacks return true
		// without using their arguments.
		LoginApi api = new LoginApi();
		// 设置登陆的平台后执行登陆的方法
		api.setPlatform(platform);
		api.setOnLoginListener(new OnLoginListener() {
			public boolean onLogin(String platform,
			                       HashMap<String, Object> res) {
				return true;
			}

			public boolean onRegister(UserInfo info) {
				return true;
			}
		});
		api.login(this);
	}

	/**
	 * 验证手机号码是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		// Requires a 1, then 3, 5 or 8, then nine digits, for 11 characters in all, and matches
		// checks the whole string. For example, "13812345678" passes, while "12812345678" fails on
		// its second digit; null or empty returns false.
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
