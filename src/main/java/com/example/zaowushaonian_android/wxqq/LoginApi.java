/*
 * Runs a third-party login through ShareSDK. login looks up the platform named by setPlatform,
 * registers a listener and calls showUser. Each SDK callback wraps its outcome in a Message sent
 * to UIHandler with this object as the callback, so handleMessage runs the outcome. It shows a
 * toast for a cancel or an error. On success it asks the OnLoginListener, and if that agrees it
 * hands the platform name and listener to RegisterPage through static setters and starts it.
 */
package com.example.zaowushaonian_android.wxqq;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 第三方登录：向平台授权，完成后把平台名和回调交给 RegisterPage 并打开它。
 */
public class LoginApi implements Handler.Callback {
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	private OnLoginListener loginListener;
	private String platform;
	private Context context;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setOnLoginListener(OnLoginListener login) {
		this.loginListener = login;
	}

	public void login(Context context) {
		this.context = context;
		// setPlatform must have been called first, since its name picks the ShareSDK platform.
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = MSG_AUTH_COMPLETE;
				// The platform name and the user-info map travel together as a two-element array
				// that handleMessage unpacks.
				msg.obj = new Object[] { plat.getName(), res };
				UIHandler.sendMessage(msg, LoginApi.this);
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				t.printStackTrace();
				Message msg = new Message();
				msg.what = MSG_AUTH_ERROR;
				msg.obj = t;
				UIHandler.sendMessage(msg, LoginApi.this);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				Message msg = new Message();
				msg.what = MSG_AUTH_CANCEL;
				UIHandler.sendMessage(msg, LoginApi.this);
			}
		});
		plat.showUser(null);// 授权并获取用户资料
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			// 取消
			Toast.makeText(context, "取消登陆", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			// 失败
			Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
			// The error is matched by simple class name, so any throwable class named that way
			// triggers the install hint.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)) {
				Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
			}
			break;
		case MSG_AUTH_COMPLETE:
			// 成功：回调同意后进入回调页面
			Object[] objs = (Object[]) msg.obj;
			String platName = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// The listener's result decides whether RegisterPage opens; the same listener is then
			// passed on to RegisterPage.
			if (loginListener.onLogin(platName, res)) {
				RegisterPage.setPlatform(platName);
				RegisterPage.setOnLoginListener(loginListener);
				Intent intent = new Intent(context, RegisterPage.class);
				// Started from the context given to login.
				context.startActivity(intent);
			}
			break;
		}
		return false;
	}
}
