/*
 * Publishes a flea-market item. The form needs a title, a description and at least one picture,
 * picked through the grid's own add cell. http_fb sends them as a multipart request together with
 * the session's userID, pfkey and their RSAUtils signature. A reply that exactly matches one of
 * the two rejection texts logs the user out through LoginDB. Otherwise the JSON flag decides
 * between reopening FleaMarketActivity and showing msg.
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
 * 发布闲置物品：标题、描述和从手机选的图片（file1、file2…）一起提交到 URL_ADDFLEA。
 */
public class FleaMarketplActivity extends PicturesActivity implements View.OnClickListener {
	private ImageView iv_fh;
	private TextView fabiao_a;
	private EditText et_bt, et_nr;
	private GridView noScrollgridview;
	private String userID, pfkey, title, content;
	private Dialog pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fleaadd);
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		fabiao_a = (TextView) findViewById(R.id.fabiao_a);
		et_bt = (EditText) findViewById(R.id.et_bt);
		et_nr = (EditText) findViewById(R.id.et_nr);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		iv_fh.setOnClickListener(this);
		fabiao_a.setOnClickListener(this);
		// true adds the grid's add cell, which opens the picker until PublicWay.num pictures are
		// chosen; this screen has no other picture button.
		showPictures(noScrollgridview, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			// Back only finishes, unlike the other posting screens, so whatever screen lies
			// beneath shows again as it was.
			finish();
			break;
		case R.id.fabiao_a:
			if (BaseApplication.isNetworkConnected(this)) {
				title = et_bt.getText().toString().trim();
				content = et_nr.getText().toString().trim();
				if (title.equals("")) {
					Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else if (content.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else if (files.isEmpty()) {
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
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
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("title", title);
		requestParams.put("content", content);
		// Pictures go in as file1, file2 and so on, in the order they were picked.
		putPictures(requestParams);
		HttpUtil.httpclient(Contants.URL_ADDFLEA, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					// One try covers both branches, so a reply missing flag or msg is only printed
					// and the form stays open.
					try {
						// Matched as whole strings, spacing included; either text ends in the
						// logout dialog rather than JSON parsing.
						if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(FleaMarketplActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											LoginDB loginbd = new LoginDB(FleaMarketplActivity.this);
											User user = new User();
											user.setLogeId(null);
											// A User holding only a null logeId is saved through
											// LoginDB before LoginActivity opens.
											loginbd.saveUser(user);
											Intent intent = new Intent(FleaMarketplActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						} else {
							JSONObject object = new JSONObject(json);
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							if (flag.equals("1")) {
								Toast.makeText(FleaMarketplActivity.this, msg, Toast.LENGTH_SHORT).show();
								// 列表页打开本页时不等结果，这里重开列表页（清掉旧的）让新物品显示出来
								Intent intent = new Intent(FleaMarketplActivity.this, FleaMarketActivity.class);
								// With CLEAR_TOP, if a FleaMarketActivity is already in the task,
								// every screen above it is removed. Under the default launch mode
								// that instance is also recreated, so the list loads again with
								// the new item.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
							// flag 4 keeps the form and only shows msg; any other flag gives no
							// feedback.
							if (flag.equals("4")) {
								Toast.makeText(FleaMarketplActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FleaMarketplActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				// The form and the pictures are kept, so publishing again resends the same item.
				pb.dismiss();
				Toast.makeText(FleaMarketplActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
