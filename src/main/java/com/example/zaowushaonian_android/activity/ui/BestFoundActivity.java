/*
 * Works as an entry hub with three image buttons that open MemoryImageActivity, DribsActivity and
 * BestActivity, plus a back icon that finishes the screen. Each entry first checks that some
 * network is connected and shows a toast instead when none is. onCreate also posts userID, pfkey
 * and an RSA sign to Contants.URL_VIDEOLIST. Only two exact response bodies get a reaction: a
 * dialog that clears the stored login id and opens LoginActivity.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class BestFoundActivity extends Activity implements View.OnClickListener{
	ImageView best_1,best_2,best_3,iv_fh;//三个入口，返回上一页
	RelativeLayout rl_tz;
	private Intent intent;
	String userID, pfkey;//定义userId

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_bestfound);

		// Read before httploadData, which sends both values and signs them.
		userID=BaseApplication.getUserID();//获取userid
		pfkey=BaseApplication.getPfkey();
		best_1=(ImageView)findViewById(R.id.best_1);
		best_2=(ImageView)findViewById(R.id.best_2);
		best_3=(ImageView)findViewById(R.id.best_3);
		iv_fh=(ImageView)findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);//返回上页
		best_1.setOnClickListener(this);
		best_2.setOnClickListener(this);
		best_3.setOnClickListener(this);
		
		
		httploadData();
		
	}
	
	public void httploadData(){//加载数据
		// The request's only visible effect is the rejected-session check in onSuccess; other
		// successful bodies are just logged.
		String url = Contants.URL_VIDEOLIST;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID,
				pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				if (json != null) {
				
					Log.e("json=", "json="+json);
					// Matches only these two exact strings, including their spacing; any other
					// body falls through with no action.
					if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(BestFoundActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// Saving a User with a null login id makes SplashActivity
										// send the user to login on its next run.
										LoginDB loginbd = new LoginDB(BestFoundActivity.this);
										String logeid = null;
										User user = new User();
										user.setLogeId(logeid);
										loginbd.saveUser(user);
										Intent intent = new Intent(
												BestFoundActivity.this,
												LoginActivity.class);
										startActivity(intent);
										// Finishing this hub keeps Back on the login screen from
										// returning to it.
										finish();
									}
								}).show();
						return;
					} 
				}else{
					Toast.makeText(BestFoundActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		// All four views share this listener, so the view id chooses the target screen.
		switch(v.getId()){
		case R.id.fanhui_a:finish();//结束当前页面，即退出本页面
		break;
		case R.id.best_1:
			// Each entry repeats the same check. With a connected network the target opens; with
			// none, a toast shows and no intent is created.
			if (isNetworkAvailable(BestFoundActivity.this)) {
				intent=new Intent(BestFoundActivity.this,MemoryImageActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",Toast.LENGTH_LONG).show();
			}
		break;
		case R.id.best_2:
			if (isNetworkAvailable(BestFoundActivity.this)) {
				intent=new Intent(BestFoundActivity.this,DribsActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.best_3:
			if (isNetworkAvailable(BestFoundActivity.this)) {
				intent=new Intent(BestFoundActivity.this,BestActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	// 判断网络是否connected
			public boolean isNetworkAvailable(Activity activity) {
				// Scans every network from getAllNetworkInfo and returns true on the first
				// CONNECTED one. No ConnectivityManager or a null array gives false.
				Context context = activity.getApplicationContext();
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connectivity == null) {
					return false;
				} else {
					NetworkInfo[] info = connectivity.getAllNetworkInfo();
					if (info != null) {
						for (int i = 0; i < info.length; i++) {
							if (info[i].getState() == NetworkInfo.State.CONNECTED) {
								return true;
							}
						}
					}
				}
				return false;
			}

}
