/*
 * Lets the user write one milestone text and submit it. On open it repeats the login check of the
 * list screen, and on either rejection reply it saves a logged-out user and goes to the login
 * screen; other replies and failures change nothing. Tapping submit with a connection and
 * non-empty trimmed text shows the loading dialog and posts userID, pfkey, signature, loginType
 * and the text from an AsyncTask. onPostExecute closes the dialog and handles the reply on the
 * main thread.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 里程碑添加界面
 */
public class MilestoneAddActivity extends Activity implements View.OnClickListener  {
	private Intent intent;
    ImageView iv_fh;
	TextView fabiao_a;
	RelativeLayout rl_tz;
	EditText et_ms;
	/**
	 * Trimmed text read in onClick just before http() starts; doInBackground reads this field, not
	 * the view.
	 */
	String et_ms_nr;
	private AsyncTask<Void, Void, String> task;
	/**
	 * Flag value from the latest submit reply.
	 */
	String flag;
	String  userID;//用户ID
	String  pfkey;//密钥
	String  loginType;//登陆状态
	private Dialog pb;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_milestonedd);
		//开启加载进度条
		pb = Z_PopuWindou.createLoadingDialog(MilestoneAddActivity.this, "");  
		pfkey = BaseApplication.getPfkey();
		userID = BaseApplication.getUserID();
		loginType=BaseApplication.getLoginTypes();
		fabiao_a=(TextView) findViewById(R.id.fabiao_a);
		et_ms=(EditText) findViewById(R.id.et_ms);	
	    iv_fh=(ImageView) findViewById(R.id.fanhui_a);
	    iv_fh.setOnClickListener(this);
	    fabiao_a.setOnClickListener(this);
	    // Runs on every open, apart from any submit.
	    httploadData();
	}
	//查看登陆状态
	public void httploadData() {
		// A reply other than the two rejection strings does nothing here, and a failed request is
		// ignored.
		String url = Contants.URL_PROGRESS;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams=new RequestParams();
		requestParams.put("pfkey", pfkey);	
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url,requestParams,new HttpHandler() {
			@Override
			public void onSuccess(String t) {
				if (t != null) {
					Log.e("json=", "json="+t);
					if (t.equals("{\"pfKey\" : \"4\"}") || t.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(MilestoneAddActivity.this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
							    LoginDB loginbd=new LoginDB(MilestoneAddActivity.this);
							    User user=new User();
								user.setLogeId(null);
								loginbd.saveUser(user);
								Intent intent = new Intent(MilestoneAddActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}}).show();
					}
			    } else {
			    Toast.makeText(MilestoneAddActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		}	
		@Override
		public void onFailure(String t) {
		}
	});
	}	
	
	/**
	 * Builds and runs a new AsyncTask on each call. The pb.show() that follows in onClick still
	 * comes before onPostExecute, which is posted to the main thread later.
	 */
	private void  http() {// 提交数据
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				super.onPreExecute();
			}
			protected void onPostExecute(String result) {
				pb.dismiss();
				// Null covers both a non-200 status and any exception in doInBackground.
				if(result==null||result.equals("")){	
					Toast.makeText(MilestoneAddActivity.this, "发生异常,请重新尝试提交或者:",
							Toast.LENGTH_SHORT).show();
					
			  }
				else{
					// Exact text match, as in httploadData; a matching reply is not parsed as
					// JSON.
					if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")){
						new AlertDialog.Builder(MilestoneAddActivity.this)
					    .setTitle(R.string.title)
						.setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							    LoginDB loginbd=new LoginDB(MilestoneAddActivity.this);
							    User user=new User();
								user.setLogeId(null);
								loginbd.saveUser(user);
								Intent intent = new Intent(MilestoneAddActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
							
						}).show();
					}else{
					// Any other reply must be JSON object text, which fastjson parses into the
					// object that holds flag.
					JSONObject jsonObject = JSONObject.parseObject(result);
					Log.e("object=", ""+jsonObject);
					// flag "1" means saved: the list screen is opened again, so it reloads from
					// page 1, and this screen closes. flag "4" means rejected. If flag is missing,
					// neither branch below runs.
					flag=jsonObject.getString("flag");
					Log.e("flag=", ""+flag);
					if ("1".equals(flag)) {
						Toast.makeText(MilestoneAddActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();						
						intent = new Intent(MilestoneAddActivity.this,MilestoneActivity.class);
						startActivity(intent);
						finish();
					}
					if ("4".equals(flag)) {
						Toast.makeText(MilestoneAddActivity.this, "提交失败,请重新尝试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
				super.onPostExecute(result);
			}
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_PROGRESSTJ;
				try {
					// Form-encoded UTF-8 POST; the signature is computed again from userID and
					// pfkey for each submit.
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				    nameValuePairList.add(new BasicNameValuePair("pfkey",pfkey));
					nameValuePairList.add(new BasicNameValuePair("userID",userID));
					nameValuePairList.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));
					nameValuePairList.add(new BasicNameValuePair("loginType",loginType));
					nameValuePairList.add(new BasicNameValuePair("content",et_ms_nr));
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList,HTTP.UTF_8));
					DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
					HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
					// Only status 200 yields a body; any other status returns null, which
					// onPostExecute reports as a failure.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					result = null;
					e.printStackTrace();
				}
				return result;
			}
		};
		// An AsyncTask can run only once, so each submit tap builds a new one through http().
		task.execute();
	}


	/**
	 * 检测网络
	 */
	public boolean isNetworkAvailable(Activity activity) {
		// Returns true as soon as any reported network is CONNECTED; a missing manager or an empty
		// list gives false.
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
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

 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.fabiao_a:
		
			if (isNetworkAvailable(this)) {
				// Surrounding whitespace is removed, so text made only of spaces counts as empty
				// and is rejected.
				et_ms_nr=et_ms.getText().toString().trim();
				if(et_ms_nr.equals("")){
					Toast.makeText(MilestoneAddActivity.this, "请输入内容" , Toast.LENGTH_SHORT).show();
				}else{
					// Starts the submit only after the text check, so an empty text never reaches
					// the server.
					http();
					pb.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();

			}
			break;
		default:
			break;
		}
	}

}
