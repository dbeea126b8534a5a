/*
 * Uploads picked photos into one album. The album id is read once from BaseApplication.getMrid
 * when the screen opens, and pictures come only from the xc_a button. httpsc posts them with mrid
 * and the signed session fields; no text is required, only the picture list. Success and back both
 * start MemoryImageActivity and finish. A reply that exactly matches one of the two rejection
 * texts logs the user out.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
 * 上传照片: adds photos picked from the device to the album whose rid the caller left in
 * BaseApplication (setMrid), through URL_MEMORYXPSC, then opens the album list.
 */
public class MemoryImagescActivity extends PicturesActivity implements View.OnClickListener {
	ImageView iv_fh;
	TextView xc_a, shangchuan_a;
	GridView noScrollgridview;
	private Dialog pb;
	private String userID, pfkey, mrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_memoryadd);
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		// Read once, so a later setMrid while this screen is open does not change where the photos
		// go.
		mrid = BaseApplication.getMrid();// 相册id
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		xc_a = (TextView) findViewById(R.id.xc_a);
		shangchuan_a = (TextView) findViewById(R.id.shangchuan_a);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		// false means the grid has no add cell; its cells only preview, and picking happens
		// through xc_a.
		showPictures(noScrollgridview, false);
		iv_fh.setOnClickListener(this);
		xc_a.setOnClickListener(this);
		shangchuan_a.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			// 两个入口打开本页后都已关闭，返回相册列表
			startActivity(new Intent(this, MemoryImageActivity.class));
			finish();
			break;
		case R.id.xc_a:
			pickPicture();
			break;
		case R.id.shangchuan_a:
			if (BaseApplication.isNetworkConnected(this)) {
				// Uploading needs at least one photo; the network check comes first, so offline
				// taps never reach this test.
				if (files.isEmpty()) {
					Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
				} else {
					pb.show();
					httpsc();
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 上传照片: a multipart POST with the album id as mrid and the photos as file1, file2, ...
	 */
	private void httpsc() {
		String url = Contants.URL_MEMORYXPSC;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		// sign is derived from the same userID and pfkey sent beside it.
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("mrid", mrid);
		// Photos go in as file1, file2 and so on, in the order they were picked.
		putPictures(requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json交=", "" + json);
					// Matched as whole strings, spacing included; any other text is parsed as JSON
					// below.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(MemoryImagescActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
								.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										LoginDB loginbd = new LoginDB(MemoryImagescActivity.this);
										User user = new User();
										user.setLogeId(null);
										// A User holding only a null logeId is saved through
										// LoginDB before LoginActivity opens.
										loginbd.saveUser(user);
										Intent intent = new Intent(MemoryImagescActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}).show();
					} else {
						try {
							JSONObject object = new JSONObject(json);
							// getString throws if flag or msg is missing; the catch only prints
							// the error and leaves the picked photos in place.
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							// flag 1: uploaded, open the album list; flag 4: message only
							if (flag.equals("1")) {
								Toast.makeText(MemoryImagescActivity.this, msg, Toast.LENGTH_SHORT).show();
								startActivity(new Intent(MemoryImagescActivity.this, MemoryImageActivity.class));
								finish();
							}
							// flag 4 only shows msg; other flag values give no feedback.
							if (flag.equals("4")) {
								Toast.makeText(MemoryImagescActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(MemoryImagescActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				// The picked photos stay in files, so tapping upload again resends them.
				pb.dismiss();
				Toast.makeText(MemoryImagescActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
