/*
 * Shows the comment list of one work, each comment with its nested replies, and sends new
 * comments, replies and deletions to the server. onCreate reads the work rid from the Intent and
 * starts channelsclubhttp, whose parsed rows fill channelsclud and, at the same index, apist,
 * which the two adapters render. Tapping a comment row or long-pressing a nested reply stores
 * target ids in plrid, hfrid and hfname and sets the mode field i, which the send icon reads to
 * choose ethttp, plhttp or hfhttp. Each successful submit or delete calls channelsclubhttp again
 * so the list follows the server, and a session-expiry reply leads to LoginActivity.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Worksb;
import com.example.zaowushaonian_android.brad.Workst;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
import com.example.zaowushaonian_android.tpl.MyListView;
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
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen bound to layout a_allxq; it implements View.OnClickListener so one onClick serves the
 * back arrow, the link to the full comment screen and the send icon.
 */
public class IndividualWorksAllxaActivity extends Activity implements View.OnClickListener {

	private ImageView iv_fh, iv_fs;
	MyListView lv_flea_pllb ,club_item_listView;
	ChannelsWorksAdapte channelsWorksAdapte;
	GridViewWorksAdapter gridViewWorksAdapter;
	private TextView pinglun_tv,tv_piuglun;
	private Dialog pb;
	private Intent intent;
	/**
	 * rid is the work id from the Intent and goes out as mrid when loading or posting top-level
	 * comments; plrid and hfrid are reply targets, filled by the row tap or the nested long press
	 * before plhttp or hfhttp reads them.
	 */
	String rid, userID, pfkey,mrid,hfrid,hfname,plrid;
	/**
	 * replys is the count passed in by the caller, shown in the header until the loaded total
	 * replaces it; flag and msg hold the last submit response.
	 */
	private String replys,flag,msg;
	EditText et_bepuin;
	private AsyncTask<Void, Void, String> tasks = null, taskw = null;
	/**
	 * plsrid is the comment rid chosen for deletion and read by schttp; content is the trimmed
	 * input text taken when send is pressed.
	 */
	private String plsrid,content="";
	/**
	 * Reply list built for the comment being parsed; a new list is made for every row.
	 */
	private ArrayList<Workst> apis;
	/**
	 * Top-level comments of the last load, in server order; row positions of the list view index
	 * this list.
	 */
	private List<Worksb> channelsclud = new ArrayList<Worksb>();
	/**
	 * One reply list per comment, in the same order as channelsclud, so apist.get(position) gives
	 * the replies for row position.
	 */
	private ArrayList<ArrayList<Workst>>apist=new ArrayList<ArrayList<Workst>>();
	/**
	 * Every reply parsed by any load is appended here; channelsclubhttp does not clear it.
	 */
	private List<Workst> apists=new ArrayList<Workst>();
	/**
	 * Send mode: 2 posts a new comment on the work, 0 replies to a tapped comment, 1 replies to a
	 * long-pressed nested reply. It starts at 2, and plhttp, hfhttp and schttp set it back to 2
	 * after success.
	 */
	int i=2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_allxq);

		// If an extra is absent it is null; for replys the header then reads "评论(null)" by string
		// concatenation.
		intent = getIntent();
		rid = intent.getStringExtra("rid");
		replys = intent.getStringExtra("replys");

		// These credentials are signed by RSAUtils.getSign for every request below.
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		// Shown here and dismissed in channelsclubhttp's onPostExecute when the first load
		// returns, whatever the outcome.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();

		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		lv_flea_pllb = (MyListView) findViewById(R.id.lv_works_pllb);
		pinglun_tv = (TextView) findViewById(R.id.pinglun_tv);
		tv_piuglun = (TextView) findViewById(R.id.tv_piuglun_works);
		tv_piuglun.setText("评论(" + replys + ")");

		iv_fs = (ImageView) findViewById(R.id.iv_fs_works);
		et_bepuin = (EditText) findViewById(R.id.et_works_club);
		iv_fs.setOnClickListener(this);
		pinglun_tv.setOnClickListener(this);
		// Tapping a comment row makes it the reply target: plrid and hfrid both take the comment's
		// rid, hfname becomes "@" plus its nickname for the input hint, and i=0 so the next send
		// goes through plhttp. position indexes channelsclud directly, which matches because the
		// adapter was built from that list.
		lv_flea_pllb.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表item的点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if (BaseApplication.isNetworkConnected(IndividualWorksAllxaActivity.this)) {
					Log.e("arg2==", position+"");
					hfname ="@"+channelsclud.get(position).getNickName()  ;
					hfrid = channelsclud.get(position).getRid();
					plrid=channelsclud.get(position).getRid();
					Log.e("hfname0==",  hfname+"");
					Log.e("hfrid0==",  hfrid+"");
					Log.e("plrid0==", plrid+"");
					i=0;
					et_bepuin.setHint(hfname);
				} else {
					Toast.makeText(IndividualWorksAllxaActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
		// First load; the rest of the screen fills in from its onPostExecute.
		channelsclubhttp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.pinglun_tv:
			if (isNetworkAvailable(IndividualWorksAllxaActivity.this)) {
				// Opens IndividualWorksAllplActivity for the same work, passing rid and the count,
				// with request code 0.
				Intent intent=new Intent(IndividualWorksAllxaActivity.this,IndividualWorksAllplActivity.class);
				intent.putExtra("rid", rid);
				intent.putExtra("replys", replys);
				startActivityForResult(intent,0);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_fs_works://点击发送评论的内容

			if (isNetworkAvailable(IndividualWorksAllxaActivity.this)) {
				// Trimming first means input of only spaces counts as empty and is rejected.
				content = et_bepuin.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else if(i==0){
					
					// In each mode the loading dialog is shown before the request and dismissed in
					// that request's callback; any other value of i sends nothing.
					pb.show();
					plhttp();
					Log.e("0=", i+"");
					
				}else if(i==1){
					
					pb.show();
					hfhttp();
					Log.e("1=", i+"");
					
				}else if(i==2){
					pb.show();
					ethttp();
					Log.e("2=", i+"");
				}
			} else {

				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when any network from ConnectivityManager.getAllNetworkInfo is CONNECTED; a
	 * missing service or null array gives false. onClick uses this check, while the list listeners
	 * use BaseApplication.isNetworkConnected.
	 */
	public boolean isNetworkAvailable(Activity activity) {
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

	/** 加载评论列表 */
	private void channelsclubhttp() {
		// Fetches on a background thread and parses on the UI thread; a new AsyncTask is built per
		// call since one instance runs only once.
		taskw = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismissed before the result is examined so the dialog closes on every outcome,
				// including null.
				pb.dismiss();
				if (result != null) {
					Log.e("result=", result + "");
					try {
						// These two exact strings signal a rejected pfKey or sign; they are
						// compared as raw text, so any change in spacing would fall through to
						// JSON parsing.
						if(result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")){
							
							new AlertDialog.Builder(IndividualWorksAllxaActivity.this).setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Saves a User whose logeId is null through LoginDB,
											// then opens LoginActivity and finishes this screen.
											LoginDB loginbd=new LoginDB(IndividualWorksAllxaActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent =new Intent(IndividualWorksAllxaActivity.this,LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
							
							
						}else{
							
							JSONObject object = new JSONObject(result);
							String total = object.getString("total");
							// The server total replaces the count that came in through the Intent.
							tv_piuglun.setText(new StringBuilder("评论(").append(total).append(")").toString());
							String rows = object.getString("rows");
							JSONArray list=new JSONArray(rows);
							// Both lists are cleared before refilling so a reload after a submit
							// or delete replaces the old rows instead of appending to them.
							channelsclud.clear();
							apist.clear();
							for (int i = 0; i <list.length(); i++) {
								Worksb info = new Worksb();
								JSONObject obj=list.getJSONObject(i);
								Log.e("objLBs==", obj+"");
								info.setContent(obj.getString("content"));
								info.setCreateTime(obj.getString("createTime"));
								info.setNickName(obj.getString("nickName"));
								info.setRid(obj.getString("rid"));
								info.setImageurl(obj.getString("imageurl"));
								info.setUserID(obj.getString("userID"));
								
								String replyList = obj.getString("replyList");
								JSONArray mtgiLists=new JSONArray(replyList);
								apis=new ArrayList<Workst>();
								// The test is on the raw replyList text: an empty array "[]" still
								// has length 2, so an empty list is added too and apist keeps one
								// entry per comment, which getView needs for apist.get(position).
								// A blank string would already have thrown at new JSONArray.
								if(replyList.length()>0){
									for (int j = 0; j <mtgiLists.length(); j++) {
										Workst infos = new Workst();
										JSONObject objs=mtgiLists.getJSONObject(j);
										infos.setContent(objs.getString("content"));
										infos.setFromUserName(objs.getString("fromUserName"));
										infos.setRid(objs.getString("rid"));
										infos.setToUserName(objs.getString("toUserName"));
										infos.setUserID(objs.getString("userID"));
										// Each reply records its parent comment's rid as mrid, so
										// a long press on the reply can address the parent through
										// plrid.
										infos.setMrid(obj.getString("rid"));
										apis.add(infos);
										apists.add(infos);
										
									}
									apist.add(apis);
								}
								channelsclud.add(info);
								

								
							}
							// A new adapter is set on each load; it is handed channelsclud itself,
							// the same list this method clears and refills.
							channelsWorksAdapte = new ChannelsWorksAdapte(IndividualWorksAllxaActivity.this, channelsclud);
							lv_flea_pllb.setAdapter(channelsWorksAdapte);
							
						}
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// null means the request threw or returned a status other than 200, as
					// doInBackground shows.
					Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				String url = Contants.URL_INDIVIDUALPLLB;
				Log.e("url1==", url + "");
				try {
					HttpPost httpRequest = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("pfkey", pfkey));
					params.add(new BasicNameValuePair("userID", userID));
					// sign is recomputed from userID and pfkey for each request; mrid carries the
					// work rid.
					params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));
					params.add(new BasicNameValuePair("mrid", rid));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					// A new DefaultHttpClient per request; only status 200 yields a body.
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					// 判断是否请求成功,成功则获取返回值
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取返回的数据
						result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		};
		taskw.execute(new Void[0]);
	}

	/** 提交评论内容 */
	private void ethttp() {
		// Posts a top-level comment (mode 2) with the same signed form as the list load plus the
		// content field, again through a one-shot AsyncTask.
		tasks = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					Log.e("result11=", result + "");
					try {
						JSONObject object = new JSONObject(result);
						msg = object.getString("msg");
						Log.e("msg=", msg + "");
						flag = object.getString("flag");
						Log.e("flag=", flag + "");
						// flag "1" means success: the list reloads, the input is emptied and hfrid
						// and hfname are cleared. flag "4" only shows the server msg; other flag
						// values produce no message.
						if (flag.equals("1")) {
							Toast.makeText(IndividualWorksAllxaActivity.this, msg, Toast.LENGTH_SHORT).show();
							channelsclubhttp();
							et_bepuin.setText("");
							hfrid="";
							hfname="";
						}
						if (flag.equals("4")) {
							Toast.makeText(IndividualWorksAllxaActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				String url = Contants.URL_INDIVIDUALZPPL;
				Log.e("url1==", url + "");
				try {
					HttpPost httpRequest = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("pfkey", pfkey));
					params.add(new BasicNameValuePair("userID", userID));
					params.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));
					params.add(new BasicNameValuePair("mrid", rid));
					params.add(new BasicNameValuePair("content", content));
					httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					// 判断是否请求成功,成功则获取返回值
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 获取返回的数据
						result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		};
		tasks.execute(new Void[0]);
	}
	
	/** 列表评论回复 */
	private void plhttp() {
// Reply to a top-level comment (mode 0) through HttpUtil with RequestParams: type "0", mrid from
// plrid and prid from hfrid, both set by the row tap to the same comment rid.
String url = Contants.URL_INDIVIDUALPLHF;
		
		Log.e("url=提交=",  url+"");
		RequestParams requestParams=new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID",userID);
		requestParams.put("sign",RSAUtils.getSign(userID, pfkey));
		requestParams.put("mrid",plrid);
		requestParams.put("content",content);
		requestParams.put("type","0");
		requestParams.put("prid",hfrid);

		HttpUtil.httpclient(url,requestParams,new HttpHandler(){

			@Override
			public void onSuccess(String json) {
				if (json != null) {
					try {  
					    Log.e("json=", "json="+json);
					    
					    if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							
					    	new AlertDialog.Builder(IndividualWorksAllxaActivity.this).setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd=new LoginDB(IndividualWorksAllxaActivity.this);
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent =new Intent(IndividualWorksAllxaActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
					    	
					    	
					    }else{
						
					    	JSONObject object = new JSONObject(json);
							msg = object.getString("msg");
							Log.e("msg=", "0"+msg);
							flag = object.getString("flag");
							Log.e("flag=", "0"+flag);
							// The dialog is dismissed only on this branch; on the expiry branch
							// the screen finishes once the user confirms.
							pb.dismiss();
							if (flag.equals("1")) {
								Toast.makeText(IndividualWorksAllxaActivity.this, msg, Toast.LENGTH_SHORT).show();
								channelsclubhttp();
								et_bepuin.setText("");
								et_bepuin.setHint("说点什么吧");
								hfrid="";
								hfname="";
								// Back to mode 2 so the next send posts a new comment, with the
								// hint restored to its default text.
								i=2;
							}
							if (flag.equals("4")) {
								Toast.makeText(IndividualWorksAllxaActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
					    }
					    
					} catch (JSONException e) {
					    e.printStackTrace();
					} 
				}else{
					Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
	
      }
			@Override
			public void onFailure(String json) {
				
				// On transport failure nothing reloads, so the typed text and reply target remain
				// for another attempt.
				pb.dismiss();
				Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
      }});
	}
	/** 列表评论回复 */
	private void hfhttp() {

		// Reply to a nested reply (mode 1): same endpoint as plhttp but type "1"; plrid is the
		// parent comment rid taken from the reply's mrid, and prid is the reply's own rid.
		String url = Contants.URL_INDIVIDUALPLHF;
		
		Log.e("url=提交=",  url+"");
		RequestParams requestParams=new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID",userID);
		requestParams.put("sign",RSAUtils.getSign(userID, pfkey));
		requestParams.put("mrid",plrid);
		requestParams.put("content",content);
		requestParams.put("type","1");
		requestParams.put("prid",hfrid);

		HttpUtil.httpclient(url,requestParams,new HttpHandler(){

			@Override
			public void onSuccess(String json) {
				if (json != null) {
					try {  
					    Log.e("json0=", "json0="+json);
					    
					    if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							
					    	new AlertDialog.Builder(IndividualWorksAllxaActivity.this).setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd=new LoginDB(IndividualWorksAllxaActivity.this);
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent =new Intent(IndividualWorksAllxaActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
					    	
					    	
					    }else{
						
					    	JSONObject object = new JSONObject(json);
							msg = object.getString("msg");
							Log.e("msg=", "1"+msg);
							flag = object.getString("flag");
							Log.e("flag=", "1"+flag);
							pb.dismiss();
							if (flag.equals("1")) {
								Toast.makeText(IndividualWorksAllxaActivity.this, msg, Toast.LENGTH_SHORT).show();
								channelsclubhttp();
								et_bepuin.setText("");
								et_bepuin.setHint("说点什么吧");
								// hfrid and hfname are left as they were; with i back at 2 the
								// next send goes to ethttp, which does not read them.
								i=2;
							}
							if (flag.equals("4")) {
								Toast.makeText(IndividualWorksAllxaActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
					    }
					    
					} catch (JSONException e) {
					    e.printStackTrace();
					} 
				}else{
					Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
	
      }
			@Override
			public void onFailure(String json) {
				
				pb.dismiss();
				Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
      }});
	}
	
	/** 列表评论删除 */
	private void schttp() {
// Deletes the comment whose rid the confirm dialog in ChannelsWorksAdapte stored in plsrid; only
// that rid is sent besides the signed credentials.
String url = Contants.URL_INDIVIDUALPLSC;
		
		Log.e("url=提交=",  url+"");
		RequestParams requestParams=new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID",userID);
		requestParams.put("sign",RSAUtils.getSign(userID, pfkey));
		requestParams.put("rid",plsrid);

		HttpUtil.httpclient(url,requestParams,new HttpHandler(){

			@Override
			public void onSuccess(String json) {
				if (json != null) {
					try {  
					    Log.e("json=", "json="+json);
					    
					    if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							
					    	new AlertDialog.Builder(IndividualWorksAllxaActivity.this).setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd=new LoginDB(IndividualWorksAllxaActivity.this);
									String logeid = null;
									User user = new User();
									user.setLogeId(logeid);
									loginbd.saveUser(user);
									Intent intent =new Intent(IndividualWorksAllxaActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
					    	
					    	
					    }else{
						
					    	JSONObject object = new JSONObject(json);
					    	Log.e("object=", object+"");
							String msgs = object.getString("msg");
							Log.e("msgs=", msgs+"");
							String flags = object.getString("flag");
							Log.e("flags=", flags+"");
							// On success the reload drops the deleted row, and the input returns
							// to new-comment mode as after a reply.
							if (flags.equals("1")) {
								Toast.makeText(IndividualWorksAllxaActivity.this, msgs, Toast.LENGTH_SHORT).show();
								channelsclubhttp();
								et_bepuin.setText("");
								et_bepuin.setHint("说点什么吧");
								i=2;
							}
							if (flags.equals("4")) {
								Toast.makeText(IndividualWorksAllxaActivity.this, msgs, Toast.LENGTH_SHORT).show();
							}
					    }
					    
					} catch (JSONException e) {
					    e.printStackTrace();
					} 
				}else{
					Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
	
      }
			@Override
			public void onFailure(String json) {
				
				pb.dismiss();
				Toast.makeText(IndividualWorksAllxaActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
      }});
	}

	/**
	 * Renders channelsclud rows; each row hosts a nested MyListView whose GridViewWorksAdapter
	 * shows that comment's replies from apist.
	 */
	private class ChannelsWorksAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Worksb> list;
		private ImageLoader mImageLoader;

		public ChannelsWorksAdapte(Context c, List<Worksb> list) {
			myInflater = LayoutInflater.from(c);
			this.context = c;
			this.list = list;
			mImageLoader = new ImageLoader(c);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			Worksb nt = list.get(position);
			ViewHolde vHolder = null;
			// Rows are inflated once and reused; the holder kept in the tag spares findViewById on
			// reuse.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.a_channelsvworks_item, null);
				vHolder = new ViewHolde();
				
				vHolder.rl_bj = (RelativeLayout) v.findViewById(R.id.rl_d_1);
				vHolder.tv_vido_name = (TextView) v.findViewById(R.id.tv_vido_name);
				vHolder.tv_vido_time = (TextView) v.findViewById(R.id.tv_vido_time);
				vHolder.tv_vido_content = (TextView) v.findViewById(R.id.tv_vido_content);
				vHolder.iv_vido_tx = (XCRoundRectImageView) v.findViewById(R.id.iv_vido_tx);
				vHolder.iv_club_sc = (ImageView)v.findViewById(R.id.iv_club_sc);
				
				v.setTag(vHolder);
			} else {
				vHolder = (ViewHolde) v.getTag();
				
			}

			// The nested list view is kept in an activity field, not in the holder, so it is
			// looked up for every row.
			club_item_listView=(MyListView)v.findViewById(R.id.club_item_listView);
			vHolder.tv_vido_name.setText(list.get(position).getNickName());
			// Only the first ten characters of createTime are shown, so the value must hold at
			// least ten characters or substring throws.
			vHolder.tv_vido_time.setText(list.get(position).getCreateTime().substring(0, 10));
			vHolder.tv_vido_content.setText(list.get(position).getContent());
			
			
			// A fresh nested adapter on every bind makes a recycled row show the replies of its
			// current position.
			gridViewWorksAdapter = new GridViewWorksAdapter(IndividualWorksAllxaActivity.this, apist.get(position));
			club_item_listView.setAdapter(gridViewWorksAdapter);
			
			// The delete icon appears only on comments whose userID equals the signed-in userID.
			if(list.get(position).getUserID().equals(userID)){
				vHolder.iv_club_sc.setVisibility(View.VISIBLE);
			}else{
				vHolder.iv_club_sc.setVisibility(View.GONE);
			}
			
			/** 加载头像 */
			String path = nt.getImageurl();
			// Paths beginning with "http" in any case, which covers https, load as they are; any
			// other path is taken as relative to Contants.ZAOWUSHAONIAN.
			if (path.toLowerCase().startsWith("http")) {
				mImageLoader.DisplayImage(path, vHolder.iv_vido_tx, false);
			} else {
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, vHolder.iv_vido_tx, false);
			}
			// The listener captures position and reads the rid only when the user confirms, then
			// hands it to schttp through plsrid.
			vHolder.iv_club_sc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle("删除评论记录")
							.setMessage("确定要删除吗？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									plsrid= list.get(position).getRid();
									Log.e("000000000sc==", plsrid+"");
									schttp();
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							}).show();
				}
			});
			
			return v;
		}

	}

	/**
	 * Holds one comment row's views so getView can rebind a recycled row without lookups.
	 */
	public final class ViewHolde {
		public TextView tv_vido_name, tv_vido_time, tv_vido_content;
		public XCRoundRectImageView iv_vido_tx;
		RelativeLayout rl_bj;
		ImageView iv_club_sc;
	}
	/**
	 * Adapter for one comment's replies inside the nested list; a null list shows as empty.
	 */
	public class GridViewWorksAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<Workst> list;

		public GridViewWorksAdapter(Context context, ArrayList<Workst> list) {
			this.mContext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list == null ? 0 : this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list == null ? null : this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final Workst workst = list.get(position);

			final ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_works_item, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
				holder.tv_nerong = (TextView) convertView.findViewById(R.id.tv_nerong);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText( list.get(position).getFromUserName() );
			// Each reply line shows the sender, the recipient followed by a colon, then the text.
			holder.tv_names.setText(list.get(position).getToUserName()+":");
			holder.tv_nerong.setText(list.get(position).getContent() );
			
			
			
			((AdapterView<?>) parent).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
					
					
					
						// A long press makes the reply the target: plrid is its parent comment
						// rid, hfrid its own rid, hfname the sender with "@", and i=1 sends the
						// next text through hfhttp.
						if (BaseApplication.isNetworkConnected(IndividualWorksAllxaActivity.this)) {
							
							plrid=list.get(itemPosition).getMrid();
							hfrid=list.get(itemPosition).getRid();
							hfname="@"+list.get(itemPosition).getFromUserName();
							Log.e("plrid1==","评论id"+  plrid);
							Log.e("hfrid1==","回复id"+  hfrid);
							Log.e("hfname1==", hfname+"");
							i=1;
							et_bepuin.setHint(hfname);
						
							
						} else {
							Toast.makeText(IndividualWorksAllxaActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
						}
						
						
						// Returning true consumes the long press even when offline, so no item
						// click follows it.
						return true;
					}});

			return convertView;
		}

		/**
		 * View cache for one reply row.
		 */
		private class ViewHolder {
			TextView tv_name, tv_names,tv_nerong;
		}
	}

}
