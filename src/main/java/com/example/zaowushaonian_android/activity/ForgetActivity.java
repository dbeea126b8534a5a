/*
 * Resets a forgotten password in two stages on one screen. The first stage asks SMSSDK to send a
 * code to the typed number and then submits the code. SDK results reach initSDK's EventHandler,
 * which copies event, result and data into a Message for mHandler, so toasts and view changes run
 * on the thread that built the handler. A verified code hides rl_forget_yz and shows rl_forget_wc
 * with the number. The second stage checks the two new passwords and posts mobile and userPwd to
 * Contants.URL_FORGET; a flag of "1" opens LoginActivity.
 */
package com.example.zaowushaonian_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.http.MyHttpConnection;
import com.example.zaowushaonian_android.util.Z_PopuWindou;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：短信验证手机号后设置新密码（URL_FORGET），成功后回到登录。
 */
public class ForgetActivity extends Activity implements View.OnClickListener {
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
	private RelativeLayout rl_forget_yz, rl_forget_wc;
	private EditText et_forget_mobile, et_forget_yzm, et_forget_xmm, et_forget_qrmm;
	private TextView tv_forget_hqyzm, tv_forget_yz, tv_forget_wc, tv_forget_qx, tv_forget_sjhm;
	private Dialog pb;
	/**
	 * phone is overwritten by each get-code click and each verify click, and gethttp sends
	 * whatever value it holds at that moment.
	 */
	private String phone, xmm, qrmm, flag, msg;
	private AsyncTask<Void, Void, String> task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		rl_forget_yz = (RelativeLayout) findViewById(R.id.rl_forget_yz);
		rl_forget_wc = (RelativeLayout) findViewById(R.id.rl_forget_wc);
		et_forget_mobile = (EditText) findViewById(R.id.et_forget_mobile);
		et_forget_yzm = (EditText) findViewById(R.id.et_forget_yzm);
		et_forget_xmm = (EditText) findViewById(R.id.et_forget_xmm);
		et_forget_qrmm = (EditText) findViewById(R.id.et_forget_qrmm);
		tv_forget_hqyzm = (TextView) findViewById(R.id.tv_forget_mobile_hqyzm);
		tv_forget_yz = (TextView) findViewById(R.id.tv_forget_yz);
		tv_forget_wc = (TextView) findViewById(R.id.tv_forget_wc);
		tv_forget_qx = (TextView) findViewById(R.id.tv_forget_qx);
		tv_forget_sjhm = (TextView) findViewById(R.id.tv_forget_sjhm);
		tv_forget_hqyzm.setOnClickListener(this);
		tv_forget_yz.setOnClickListener(this);
		tv_forget_wc.setOnClickListener(this);
		tv_forget_qx.setOnClickListener(this);
		// 短信验证用
		initSDK();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_qx:// 取消
			finish();
			break;
		case R.id.tv_forget_mobile_hqyzm:// 获取验证码
			// Only emptiness is checked before a code is requested; the format check with
			// RegisterActivity.checkPhone happens at the verify step.
			phone = et_forget_mobile.getText().toString().trim();
			if (phone.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				// The country code "86" is fixed. The outcome comes back later as
				// EVENT_GET_VERIFICATION_CODE through mHandler, not as a return value.
				SMSSDK.getVerificationCode("86", phone);
			}
			break;
		case R.id.tv_forget_yz:// 验证
			phone = et_forget_mobile.getText().toString().trim();
			if (phone.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!RegisterActivity.checkPhone(phone)) {
				Toast.makeText(this, "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
			} else if (et_forget_yzm.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// The code is trimmed before it is submitted. Success or failure returns
				// asynchronously as EVENT_SUBMIT_VERIFICATION_CODE, with a result of
				// RESULT_COMPLETE or not.
				SMSSDK.submitVerificationCode("86", phone, et_forget_yzm.getText().toString().trim());
			}
			break;
		case R.id.tv_forget_wc:// 完成
			xmm = et_forget_xmm.getText().toString().trim();
			qrmm = et_forget_qrmm.getText().toString().trim();
			if (xmm.equals("")) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (qrmm.equals("")) {
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			} else if (!qrmm.equals(xmm)) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog must be up before the task starts because onPostExecute dismisses it
				// whatever the answer.
				pb.show();
				gethttp();
			}
			break;
		}
	}

	// 提交新密码
	private void gethttp() {
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result == null) {
					Toast.makeText(ForgetActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);
						flag = object.getString("flag");
						msg = object.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Any flag other than "1" shows the server's msg and keeps the screen open;
					// for a number the server does not know, that msg is "用户不存在".
					if ("1".equals(flag)) {
						Toast.makeText(ForgetActivity.this, "密码已重置，请登录账户！", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(ForgetActivity.this, LoginActivity.class));
						finish();
					} else {
						Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("mobile", phone));
				form.add(new BasicNameValuePair("userPwd", xmm));
				return new MyHttpConnection().doPost(Contants.URL_FORGET, form);
			}
		};
		task.execute();
	}

	/**
	 * The handler is created while the activity is constructed, so handleMessage runs on that
	 * thread's looper, whichever thread SMSSDK calls afterEvent from.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 and arg2 carry event and result exactly as afterEvent packed them; obj is the
			// SDK's data.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// A complete result for an event other than the two checked below shows nothing.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				}
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证通过，进入设置新密码
					Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_SHORT).show();
					// The verified number is copied into the second stage so the user sees which
					// account will be reset.
					tv_forget_sjhm.setText(phone);
					rl_forget_yz.setVisibility(View.GONE);
					rl_forget_wc.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure, data is expected to be a Throwable whose message is JSON with a
				// "detail" field. If the cast or the parse fails, des stays empty and the generic
				// wrong-code toast is shown instead.
				String des = "";
				try {
					des = new JSONObject(((Throwable) data).getMessage()).optString("detail");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(ForgetActivity.this, TextUtils.isEmpty(des) ? "验证码不正确！" : des, Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 初始化并注册短信SDK
	private void initSDK() {
		// This must run before a handler is registered and before any code is requested; onCreate
		// calls it once.
		SMSSDK.initSDK(this, APPKEY, APPSECRET, false);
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
		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	@Override
	protected void onDestroy() {
		// This removes every handler registered with SMSSDK, not only this screen's handler.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}
}
