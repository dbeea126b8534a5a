/*
 * Shows a detail page inside a WebView with JavaScript on, for the record id passed in the
 * "best_rid" extra, and lets page scripts show toasts through a bridge named "Android". While the
 * page loads, onCreate also sends a signed request built from the stored userID and pfkey. If the
 * server answers with one of two fixed JSON bodies, a dialog clears the saved login id and opens
 * LoginActivity. Back moves through the WebView history before it closes the screen.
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

@SuppressLint("JavascriptInterface") public class BestXqActivity extends Activity implements View.OnClickListener{
	private Context context;
	ImageView iv_fh;
	private Intent intent;
	private WebView myWebView;
	RelativeLayout rl_tz;
	String rid;
	String userID;
	String pfkey;
	private View contView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_bestxq);
		// userID and pfkey are read once here; http() uses these copies for the request fields and
		// the sign.
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		intent = getIntent();
		rid = intent.getStringExtra("best_rid");
		iv_fh = (ImageView) this.findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		myWebView = (WebView) findViewById(R.id.webView_health);
		myWebView.loadUrl(Contants.URL_MEMORYXQ + "rid=" + rid);
		String loge = Contants.URL_MEMORYXQ+"rid="+rid;
		Log.e("loge=", "loge" + loge);
		// A plain WebViewClient keeps followed links inside this WebView, which builds the history
		// that onKeyDown steps back through.
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Page scripts call this object as window.Android, and only its @JavascriptInterface
		// methods are reachable from them.
		myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		http();

	}

	private void http() {
		String url = Contants.URL_MEMORY;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				if (null != json) {
					// Only a body exactly equal to one of these two strings starts the re-login
					// dialog; any other non-null body is ignored.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")){
						new AlertDialog.Builder(BestXqActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {	
								LoginDB loginbd = new LoginDB(BestXqActivity.this);
								String logeid = null;
								User user =new User();
								// Saving a User whose login id is null replaces the stored login.
								user.setLogeId(logeid);
								loginbd.saveUser(user);
								Intent intent = new Intent(BestXqActivity.this,LoginActivity.class);
								startActivity(intent);
								// Finishing keeps this screen out of the back stack, so Back on
								// the login screen does not return here.
								finish();
							}}).show();
					}
				}else {
					// A null body counts as a network error; onFailure below does nothing, so
					// failures show no message.
					Toast.makeText(BestXqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();}}
			@Override
			public void onFailure(String json) {
			}
		});
	}
	
/**
 * Holds the activity context so toasts requested by page scripts show on this screen.
 */
public class WebAppInterface {
	Context mContext;
	
	/** Instantiate the interface and set the context */
	WebAppInterface(Context c) {
		mContext = c;
	}
	
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

}
/**
 * Back steps back through the WebView history before it closes the activity.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			// Returning true consumes Back, so the activity stays open while the WebView still has
			// pages to go back to.
			myWebView.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back image is handled here; other ids fall through with no effect.
		case R.id.fanhui_a:
			finish();
			break;
		default:
			break;
		}
		
	}
}
