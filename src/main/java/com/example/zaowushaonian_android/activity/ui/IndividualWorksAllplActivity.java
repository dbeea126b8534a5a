/*
 * Lets the user post a comment on the item whose rid arrives in the starting intent. Tapping the
 * publish view checks connectivity and non-empty trimmed text, shows the dialog pb and calls
 * ethttp, which posts the comment from an AsyncTask. On success it opens
 * IndividualWorksAllxaActivity with the same rid and replys extras and finishes this screen.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.Z_PopuWindou;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论页面
 */
public class IndividualWorksAllplActivity extends Activity implements View.OnClickListener{
	private ImageView iv_fh;//返回键
	TextView fabiao_tv;//发表评论
	private String content;//评论内容
    EditText et_bepuin;//评论内容
	private Intent intent;
	/**
	 * replys is only carried from the incoming intent to the next screen.
	 */
	private String replys;
	String rid;
	/**
	 * Each publish replaces this with a new task.
	 */
	private AsyncTask<Void, Void, String> tasks = null;
	String pfkey;
	String userID;
	private Dialog pb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_allpl);
		intent=getIntent();
		rid = intent.getStringExtra("rid");
		replys = intent.getStringExtra("replys");
		iv_fh=(ImageView)findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		fabiao_tv=(TextView)findViewById(R.id.fabiao_tv);
		et_bepuin=(EditText)findViewById(R.id.et_works_pinglun);
		fabiao_tv.setOnClickListener(this);
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		pb = Z_PopuWindou.createLoadingDialog(this, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.fabiao_tv:
			if(isNetworkAvailable(this)){
				// content is stored in a field because doInBackground reads it on the worker
				// thread.
				content = et_bepuin.getText().toString().trim();
			if(content.equals("")){
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}else{
					pb.show();
					ethttp();
			}
			}else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			
			break;
		}
	}
	
	private void ethttp() {
		tasks = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(String result) {
				// The dialog pb shown in onClick is dismissed here on every result, including
				// null.
				pb.dismiss();
				if(result !=null){
					Log.e("result11=", ""+result);
					try {
						 JSONObject jsonObject = new JSONObject(result);
						 // The response needs string fields msg and flag; a missing one throws
						 // JSONException, which is only logged, so the user sees no message.
						 String msg = jsonObject.getString("msg");
						 Log.e("msg=", ""+msg);
						 String flag = jsonObject.getString("flag");
						 Log.e("flag=", ""+flag);
						 // Flag "1" clears the typed text and opens IndividualWorksAllxaActivity;
						 // flag "4" only shows msg; any other flag shows nothing.
						 if(flag.equals("1")){
							 Toast.makeText(IndividualWorksAllplActivity.this, msg, Toast.LENGTH_SHORT).show();
							 et_bepuin.setText("");
							 Intent intent = new Intent(IndividualWorksAllplActivity.this,IndividualWorksAllxaActivity.class);
							 intent.putExtra("rid", rid);
							 intent.putExtra("replys", replys);
							 startActivityForResult(intent, 0);
							 finish();
						 }
						 if(flag.equals("4")){
							 Toast.makeText(IndividualWorksAllplActivity.this, msg, Toast.LENGTH_SHORT).show();
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(IndividualWorksAllplActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_INDIVIDUALZPPL;
				Log.e("url1==", ""+url);
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					// Fields are sent UTF-8 form-encoded; sign is computed from userID and pfkey,
					// and the commented item goes out as mrid.
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));
					list.add(new BasicNameValuePair("mrid", rid));
					list.add(new BasicNameValuePair("content", content));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));	
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(httpPost);

					// Only an HTTP 200 yields a body; any other status or any exception returns
					// null, which onPostExecute reports as a network error.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;

			}

		};
		tasks.execute();

	}
	 /**
	  * @desc 判断网络是否有效
	  * @param mActivity
	  * @return
	  */
	public boolean isNetworkAvailable(Activity mActivity) {
		Context context = mActivity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi，net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, or a null or empty network list, gives false; otherwise
		// the first network in CONNECTED state gives true.
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
