/*
 * Shows a teacher's detail page in a WebView while checking the session in parallel. onCreate
 * loads the detail URL with the "pcode" extra appended, enables JavaScript, exposes
 * WebAppInterface to the page as "Android", and then calls httploadData. That request posts the
 * user id, the pfkey and their RSA sign. Only the two exact rejection bodies change anything, by
 * sending the user to login; any other body is only logged. The Back key steps through the page
 * history before leaving the screen.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

@SuppressLint("JavascriptInterface")
public class TeachersxqActivity extends Activity implements View.OnClickListener {
	private WebView myWebView;
	
	ImageView iv_fh;
	private Intent intent;
	RelativeLayout rl_tz;
	private String userID, pfkey;
	String pcodes;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_teacherxq);
		intent = getIntent();
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		pcodes = intent.getStringExtra("pcode");
		Log.e("pcodes=", "pcodes="+pcodes);
		
		
		iv_fh = (ImageView) findViewById(R.id.fanhui_ls);
		iv_fh.setOnClickListener(this);
		
		myWebView = (WebView) findViewById(R.id.webView_tc);
		// pcode is appended as-is with no encoding, so a missing extra produces the text
		// pcode=null.
		myWebView.loadUrl(Contants.URL_TEACHERXQ+ "pcode="+pcodes);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts call the Java side as Android.showToast(text).
		myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		httploadData();
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		}

	}

	public void httploadData() {
		// 拿到的登录状态
		String url = Contants.URL_TEACHERLB;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				// Any body other than the two rejection strings is logged and otherwise ignored,
				// because the page content comes from the WebView, not from this response.
				if (json != null) {
					Log.e("json=", "json=" + json);
					if (json.equals("{\"pfKey\" : \"4\"}")
							|| json.equals("{\"sign\" : \"4\"}")) {
						// Confirming saves a User with a null logeId through LoginDB, opens
						// LoginActivity and finishes this activity.
						new AlertDialog.Builder(TeachersxqActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												LoginDB loginbd = new LoginDB(
														TeachersxqActivity.this);
												String logeid = null;
												User user = new User();
												user.setLogeId(logeid);
												loginbd.saveUser(user);
												Intent intent = new Intent(
														TeachersxqActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();

											}
										}).show();
					}
				} else {
					Toast.makeText(TeachersxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();

					
				}

			}

			@Override
			public void onFailure(String json) {

			}
		});
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Returning true consumes the key, so the activity stays open while the WebView still has
	// history to go back through.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
		myWebView.goBack(); // goBack()表示返回WebView的上一页面
		return true;
	}
	return super.onKeyDown(keyCode, event);
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.fanhui_ls:
		finish();
		break;

	default:
		break;
	}

}
}
