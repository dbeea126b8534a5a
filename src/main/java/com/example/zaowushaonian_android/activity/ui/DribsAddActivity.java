/*
 * Creates a 点滴 post. onCreate reads the session's userID and pfkey from BaseApplication and wires
 * the back, add-picture and publish buttons. Publishing checks the network and the two text
 * fields, then httpadd sends a signed multipart request. The reply is either one of two exact
 * rejection texts, which log the user out through LoginDB, or JSON whose flag decides what happens
 * next. Every way out of the screen, whether back, success or logout, starts another activity
 * before finishing.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
 * 添加点滴: posts a title, its content and the pictures picked from the device to
 * URL_DRIBSLBADD, then reopens DribsActivity, which finished itself when it opened this screen.
 */
public class DribsAddActivity extends PicturesActivity implements View.OnClickListener {
	ImageView iv_fh, iv_tianjia;
	TextView fabiao_tv;
	EditText et_bt, et_nr;
	GridView noScrollgridview;
	private Dialog pb;
	private String userID, pfkey, title, content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_dribsadd);
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_tianjia = (ImageView) findViewById(R.id.iv_tianjia);
		fabiao_tv = (TextView) findViewById(R.id.fabiao_tv);
		et_bt = (EditText) findViewById(R.id.et_bt);
		et_nr = (EditText) findViewById(R.id.et_nr);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		// false means the grid has no add cell, so pictures are added only through iv_tianjia.
		showPictures(noScrollgridview, false);
		iv_fh.setOnClickListener(this);
		iv_tianjia.setOnClickListener(this);
		fabiao_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			// 返回点滴列表
			startActivity(new Intent(this, DribsActivity.class));
			finish();
			break;
		case R.id.iv_tianjia:
			pickPicture();
			break;
		case R.id.fabiao_tv:
			// Without a network nothing is validated or sent; only a long toast is shown.
			if (BaseApplication.isNetworkConnected(this)) {
				title = et_bt.getText().toString().trim();
				content = et_nr.getText().toString().trim();
				// Pictures are optional here, unlike FleaMarketplActivity, so a post may carry
				// text only.
				if (title.equals("")) {
					Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else if (content.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					pb.show();
					httpadd();
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 提交点滴: a multipart POST with the text fields and the pictures as file1, file2, ...
	 */
	private void httpadd() {
		String url = Contants.URL_DRIBSLBADD;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		// sign is derived by RSAUtils.getSign from the same userID and pfkey sent beside it; the
		// same three fields open every request in these posting screens.
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));// 签名
		requestParams.put("title", title);
		requestParams.put("content", content);
		// Adds file1 to fileN in the order the pictures were picked; with none picked, no file
		// part is added.
		putPictures(requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json=", "json=" + json);
					// Both rejection replies are matched as whole strings, spacing included, so
					// the same content formatted differently goes to the JSON branch instead.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(DribsAddActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
								.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										LoginDB loginbd = new LoginDB(DribsAddActivity.this);
										User user = new User();
										// A User holding only a null logeId is saved through
										// LoginDB before LoginActivity opens.
										user.setLogeId(null);
										loginbd.saveUser(user);
										Intent intent = new Intent(DribsAddActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}).show();
					} else {
						try {
							JSONObject object = new JSONObject(json);
							// getString throws if flag or msg is missing. The catch only prints
							// the error, so the dialog is already gone and the form stays as
							// typed.
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							// flag 1: added, back to the list, which reloads; flag 4: message only
							if (flag.equals("1")) {
								Toast.makeText(DribsAddActivity.this, msg, Toast.LENGTH_SHORT).show();
								startActivity(new Intent(DribsAddActivity.this, DribsActivity.class));
								finish();
							}
							// flag 4 only shows msg and keeps the form; any other flag value gives
							// no feedback at all.
							if (flag.equals("4")) {
								Toast.makeText(DribsAddActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(DribsAddActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				// On a transport failure the title, content and picked pictures are kept, so
				// tapping publish again resends the same post.
				pb.dismiss();
				Toast.makeText(DribsAddActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
