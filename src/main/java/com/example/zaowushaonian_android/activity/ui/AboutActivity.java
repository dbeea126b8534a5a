/*
 * Shows the About screen. The back icon finishes the activity, and the customer-service text asks
 * for confirmation before placing a call with ACTION_CALL. onCreate reads userID and pfkey from
 * BaseApplication and then calls httploadData, which posts them with an RSA sign to
 * Contants.URL_MYCOLLECT. Only two exact response bodies get a reaction: a dialog that clears the
 * stored login id and opens LoginActivity. Any other successful body is logged and ignored.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

public class AboutActivity extends Activity implements View.OnClickListener{
	ImageView iv_fh;
	TextView tv_lxkf;
	RelativeLayout rl_tz,rl_zdfs;
	private Intent intent;
	String userID, pfkey;//获取的从本地，从服务器请求的数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_about);
		// Must run before httploadData, which sends these two fields.
		userID=BaseApplication.getUserID();
		pfkey=BaseApplication.getPfkey();
		tv_lxkf=(TextView)findViewById(R.id.tv_lxkf);
		iv_fh=(ImageView)findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		//联系客服
		tv_lxkf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AboutActivity.this).setTitle("联系客服")// 标题
				.setMessage("需要直接联系服务人员?")// 内容
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 确定按钮事件
						// 直接拨打电话
						Uri uri = Uri.parse("tel:13800000000");// 输入客服电话
						// ACTION_CALL dials without showing the dialer first, and Android requires
						// the CALL_PHONE permission for it.
						intent = new Intent(Intent.ACTION_CALL, uri);// 直接拨打电话
						startActivity(intent);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 关闭按钮事件
						// "否" only closes the dialog; no call is made.
						dialog.cancel();// 关闭alertDialog
					}
				}).show();
			}
		});
		
		httploadData();
	}
	public void httploadData(){
		String url = Contants.URL_MYCOLLECT;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		// The sign is computed from the same userID and pfkey sent above, so all three parameters
		// have to come from one pair.
		requestParams.put("sign", RSAUtils.getSign(userID,
				pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				if (json != null) {
				
					Log.e("json=", "json="+json);
					// The whole body must match one of two fixed strings character for character.
					// A body with the same fields but no spaces around the colon would not match
					// and would be ignored.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(AboutActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// Saves a User whose login id is null; SplashActivity
										// treats a null or empty id as logged out and sends the
										// user to login.
										LoginDB loginbd = new LoginDB(AboutActivity.this);
										String logeid = null;
										User user = new User();
										user.setLogeId(logeid);
										loginbd.saveUser(user);
										Intent intent = new Intent(
												AboutActivity.this,
												LoginActivity.class);
										startActivity(intent);
										// Finishing removes this screen, so Back from login does
										// not return here.
										finish();
									}
								}).show();
						// The return ends the rejected-session path; a successful body of any
						// other form is only logged.
						return;
					} 
				}else{
					Toast.makeText(AboutActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the back icon is routed here; the customer-service text has its own listener.
		switch(v.getId()){
		case R.id.fanhui_a:finish();
			break;
		}
	}
}
