/*
 * Lets the logged-in user set a new password. onCreate shows the mobile number held by
 * BaseApplication. onClick checks that both password fields are filled and equal, then gethttp
 * posts mobile and userPwd as a form to Contants.URL_FORGET from an AsyncTask. onPostExecute reads
 * the answer: flag "1" closes the screen, any other flag shows the server's msg, and a null result
 * shows a network error. MyHttpConnection returns null for a non-200 status or a failed request.
 */
package com.example.zaowushaonian_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.http.MyHttpConnection;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.Z_PopuWindou;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：为当前登录的手机号设置新密码（URL_FORGET），成功后返回个人资料。
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	private EditText et_forget_xmm, et_forget_cfxmm;
	private TextView tv_forget_sjhm, tv_forget_wc, tv_forget_qx;
	private Dialog pb;
	/**
	 * xmm is set in onClick on the main thread and read by doInBackground on the worker thread;
	 * flag and msg hold the last parsed answer.
	 */
	private String mobile, xmm, cfxmm, flag, msg;
	private AsyncTask<Void, Void, String> task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		// The number comes from the application-wide login state rather than from a field, so the
		// request targets the account that is logged in.
		mobile = BaseApplication.getMobile();
		tv_forget_sjhm = (TextView) findViewById(R.id.tv_forget_sjhm);
		et_forget_xmm = (EditText) findViewById(R.id.et_forget_xmm);
		et_forget_cfxmm = (EditText) findViewById(R.id.et_forget_cfxmm);
		tv_forget_wc = (TextView) findViewById(R.id.tv_forget_wc);
		tv_forget_qx = (TextView) findViewById(R.id.tv_forget_qx);
		tv_forget_sjhm.setText(mobile);
		tv_forget_wc.setOnClickListener(this);
		tv_forget_qx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_qx:// 取消
			finish();
			break;
		case R.id.tv_forget_wc:// 完成
			// Trimming makes a password of only spaces count as empty and drops outer spaces
			// before sending.
			xmm = et_forget_xmm.getText().toString().trim();
			cfxmm = et_forget_cfxmm.getText().toString().trim();
			if (xmm.equals("")) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (cfxmm.equals("")) {
				Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
			} else if (!cfxmm.equals(xmm)) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown before the task starts because onPostExecute dismisses it.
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
					Toast.makeText(ChangePasswordActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject object = new JSONObject(result);
						Log.e("object=", "" + object);
						// A body that is not JSON, or that lacks a key, ends in the catch below.
						flag = object.getString("flag");
						msg = object.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Writing "1".equals(flag) instead of flag.equals keeps a null flag from
					// throwing.
					if ("1".equals(flag)) {
						Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				List<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("mobile", mobile));
				form.add(new BasicNameValuePair("userPwd", xmm));
				// The password travels in the form body, so it is not part of the URL.
				return new MyHttpConnection().doPost(Contants.URL_FORGET, form);
			}
		};
		task.execute();
	}
}
