/*
 * Activity that finishes a third-party login: it reads the platform name put in a static field
 * before launch, then takes the user's name, id and icon from that ShareSDK platform. It posts
 * these, with the app's login-type marker, to the login URL and copies the JSON reply into fields.
 * A handler message then either saves a User and opens the main screen when the flag is "1", or
 * sends the user back to the login screen. setPlatform has to be called before each launch,
 * because onCreate clears both static fields.
 */
package com.example.zaowushaonian_android.wxqq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.UserInfo;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调页面
 */
public class RegisterPage extends Activity {

	/**
	 * Gathers the platform profile; only the name and the user id, kept in the note slot, go on
	 * into the request.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * These are static so a caller can set them before the activity instance exists; onCreate
	 * reads them once.
	 */
	private static OnLoginListener tmpRegisterListener;
	private static String tmpPlatform;
	private Platform platform;
	private Dialog pb;
	private Intent intent;
	/**
	 * Filled from the server reply in onSuccess and read later by the handler.
	 */
	private String userID, pfkey, loginTypes, imageurl, isvip, nickName, sex,
			mobile,flag;
	/**
	 * nickNames is the server's nickname, which gets saved; nickName is the platform's, which gets
	 * sent.
	 */
	private String nickNames;
	private String userIDs;
	private String remoteImageurl;
	private String loginTypesf;

	static final void setOnLoginListener(OnLoginListener login) {
		tmpRegisterListener = login;
	}

	static final void setPlatform(String platName) {
		tmpPlatform = platName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null platform makes initData do nothing, so no request is sent and no dialog appears.
		platform = ShareSDK.getPlatform(tmpPlatform);

		// After they are cleared, a later launch cannot pick up a stale platform name.
		tmpRegisterListener = null;
		tmpPlatform = null;

		// Created here but only shown by initData, after the request has started.
		pb = Z_PopuWindou.createLoadingDialog(this, "");

		initData();
	}

	/** 初始化数据 */
	private void initData() {
		if (platform != null) {

			userInfo.setUserIcon(platform.getDb().getUserIcon());// 获取头像
			userInfo.setUserName(platform.getDb().getUserName());// 获取用户名
			// The platform user id goes into the note slot and is read back as userIDs just below.
			userInfo.setUserNote(platform.getDb().getUserId());// 获取userid

			nickName = userInfo.getUserName();
			userIDs = userInfo.getUserNote();

			remoteImageurl = platform.getDb().getUserIcon();
			// The login-type marker comes from application-wide state, not from the platform.
			loginTypesf = BaseApplication.getLogint(); // 登录标记
			Log.e("remoteImageurl", "remoteImageurl=" + remoteImageurl);
			httpsanfang();
			pb.show();
		}
	}

	/** 发送第三者信息给服务器 */
	private void httpsanfang() {
		String url = Contants.URL_LOGIN;
		Log.e("url=提交=", url + "");
		RequestParams requestParams = new RequestParams();
		requestParams.put("loginType", loginTypesf);
		requestParams.put("userID", userIDs);
		requestParams.put("nickName", nickName);
		requestParams.put("remoteImageurl", remoteImageurl);

		Log.e("requestParams==", requestParams + "");
		// Example: a reply {"flag":"1",...} with every key present fills all the fields, then
		// message 1 saves the user; a reply with flag "-2" shows the wrong-password toast and
		// returns to login.
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String t) {
				pb.dismiss();
				if (t != null) {
					try {
						// If a key is missing, getString throws at that point, so later fields
						// keep their old values; if "flag" itself is missing, flag stays null on a
						// first request and the handler sends the user to login.
						JSONObject object = new JSONObject(t);
						flag = object.getString("flag");
						userID = object.getString("userID");
						pfkey = object.getString("pfkey");
						loginTypes = object.getString("loginType");
						imageurl = object.getString("imageurl");
						isvip = object.getString("isvip");
						nickNames = object.getString("nickName");
						sex = object.getString("sex");
						Log.e("object=", "object=" + object);
						// Flags "-1", "-2", "0" and "4" each send the user back to login; message
						// 1 is still posted afterwards, and finds the page finishing.
						if (flag.equals("-1")) {
							Toast.makeText(RegisterPage.this, "登录失败,用户不存在!",
									Toast.LENGTH_SHORT).show();
							intent = new Intent(RegisterPage.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
						if (flag.equals("-2")) {
							Toast.makeText(RegisterPage.this, "登录失败,账户或密码不正确!",
									Toast.LENGTH_SHORT).show();
							intent = new Intent(RegisterPage.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
						if (flag.equals("0")) {
							Toast.makeText(RegisterPage.this, "登录失败,请重新尝试",
									Toast.LENGTH_SHORT).show();
							intent = new Intent(RegisterPage.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
						if (flag.equals("4")) {
							Toast.makeText(RegisterPage.this, "登录失败,请重新尝试",
									Toast.LENGTH_SHORT).show();
							intent = new Intent(RegisterPage.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only flag "1" counts as success in the handler; any other value, null
					// included, goes back to login unless a flag above has done so.
					hander.obtainMessage(1).sendToTarget();
				} else {
					Toast.makeText(RegisterPage.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
					intent = new Intent(RegisterPage.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}

			// A failed request is handled like an empty reply: back to login.
			@Override
			public void onFailure(String t) {
				pb.dismiss();
				Toast.makeText(RegisterPage.this, "网络发生异常,请重新尝试提交",
						Toast.LENGTH_SHORT).show();
				intent = new Intent(RegisterPage.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Created as a field during activity construction, so it is bound to the main thread's looper
	 * and its UI work runs there.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Comparing against the literal handles a null flag without throwing.
				if ("1".equals(flag)) {
					LoginDB loginbd = new LoginDB(RegisterPage.this);
					String LogeId = "2";
					User user = new User();
					user.setLogeId(LogeId);
					user.setUserID(userID);
					user.setPfkey(pfkey);
					user.setLoginTypes(loginTypes);
					if (imageurl.toLowerCase().startsWith("http")) {
						user.setImageurl(imageurl);
					} else {
						user.setImageurl(Contants.ZAOWUSHAONIAN + imageurl);
					}
					user.setIsvip(isvip);
					user.setNickName(nickNames);
					user.setSex(sex);
					user.setMobile(mobile);

					// The user is saved before the main screen is started.
					loginbd.saveUser(user);

					intent = new Intent(RegisterPage.this, BMainActivity.class);
					startActivity(intent);
					finish();
					Toast.makeText(RegisterPage.this, "登录成功",
							Toast.LENGTH_SHORT).show();
				} else if (!isFinishing()) {
					intent = new Intent(RegisterPage.this, LoginActivity.class);
					startActivity(intent);
					finish();
					Toast.makeText(RegisterPage.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

}
