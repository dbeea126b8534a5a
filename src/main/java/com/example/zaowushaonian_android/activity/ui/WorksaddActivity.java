/*
 * Collects a text and the pictures picked through PicturesActivity, and posts them with the stored
 * userID, pfkey and a sign built from both. Submitting checks the network first, then for
 * non-empty text, then for at least one picture. Only then does it show the loading dialog and
 * call http_fb. Every reply path dismisses the dialog first. Two fixed replies lead to a re-login
 * prompt, flag 1 returns RESULT_OK and closes the page, and flag 4 only shows the server's
 * message.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布作品：作品内容和从手机选的图片（file1、file2…）一起提交到 URL_INDIVIDUALFB。
 */
public class WorksaddActivity extends PicturesActivity implements View.OnClickListener {
	private ImageView iv_fh;
	private TextView fabiao_a;
	private EditText et_zp_nr;
	private GridView noScrollgridview;
	private String userID, pfkey, content;
	private Dialog pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_worksadd);
		// Both values are read once here, so http_fb sends whatever was stored when the page
		// opened.
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		// One loading dialog, reused for every submit.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		fabiao_a = (TextView) findViewById(R.id.fabiao_a);
		et_zp_nr = (EditText) findViewById(R.id.et_zp_nr);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		iv_fh.setOnClickListener(this);
		fabiao_a.setOnClickListener(this);
		showPictures(noScrollgridview, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.fabiao_a:
			if (BaseApplication.isNetworkConnected(this)) {
				// Trimmed first, so text of only spaces counts as empty; the field is read later
				// by http_fb.
				content = et_zp_nr.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else if (files.isEmpty()) {
					// 作品列表按行号取每个作品的图片表，没有图片的作品会让列表取错行
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					// Shown before the request; both callbacks dismiss it before doing anything
					// else.
					pb.show();
					http_fb();
				}
			} else {
				Toast.makeText(this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/** 发布 */
	private void http_fb() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		// The sign is computed from the same userID and pfkey that are sent beside it.
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("content", content);
		// PicturesActivity's putPictures is given these same params before the request goes out.
		putPictures(requestParams);
		HttpUtil.httpclient(Contants.URL_INDIVIDUALFB, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					try {
						// Matched as exact text, spacing included, before any JSON parsing, so
						// these two replies never reach the flag checks.
						if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(WorksaddActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Saves a User whose logeId is null, then opens
											// LoginActivity and finishes this page, so the typed
											// text and chosen pictures are dropped.
											LoginDB loginbd = new LoginDB(WorksaddActivity.this);
											User user = new User();
											user.setLogeId(null);
											loginbd.saveUser(user);
											Intent intent = new Intent(WorksaddActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						} else {
							JSONObject object = new JSONObject(json);
							// getString throws JSONException if flag or msg is absent; the catch
							// only logs it, so the user sees no message and the page stays open.
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							if (flag.equals("1")) {
								Toast.makeText(WorksaddActivity.this, msg, Toast.LENGTH_SHORT).show();
								// IndividualWorksActivity 以请求码0打开本页，返回时重新加载两个列表
								setResult(RESULT_OK);
								finish();
							}
							// Flag 4 shows msg and leaves the page open with its input; any other
							// flag shows nothing.
							if (flag.equals("4")) {
								Toast.makeText(WorksaddActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null body is reported the same way as a network failure.
					Toast.makeText(WorksaddActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(WorksaddActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
