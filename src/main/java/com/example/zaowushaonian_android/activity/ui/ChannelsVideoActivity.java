/*
 * Shows one video item handed in through the launching Intent: a cover image, title, author,
 * summary, a comment list and a VideoView whose stream URL carries userID, pfkey and an RSAUtils
 * sign as query parameters. onCreate reads the extras, loads the cover on a worker thread, builds
 * the playback URI and starts the first comment-list request, while onStart wires the play button.
 * Posting a comment (ethttp) and deleting one (schttp) reload the list through channelsVideohttp
 * when the reply's flag is "1". The fields content and mrid are set just before the request that
 * reads them, and the loading dialog pb is shown in onCreate and before a post and dismissed by
 * both AsyncTask callbacks.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.ChannelsVideo;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, media error, completion, prepared and touch listener, so the
 * overrides below receive the VideoView and button events registered in onCreate.
 */
public class ChannelsVideoActivity extends Activity implements View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener{
	VideoView videoView;
	Uri uri;
	private Intent intent;
	RelativeLayout rl_v_bf;//播放中布局
	RelativeLayout rl_v_zbbf;//播放前布局
	ProgressBar progressBar;//加载视屏收视菊花
	private Dialog pb;//加载对话框
	ImageView iv_bj;//背景图片
	ImageView iv_fs;//发送说说图片
	ImageView iv_vid_bf;//播放视屏图片
	RelativeLayout rl_tz;
	ImageView iv_stop;//停止播放
	ImageView iv_quanping;//全屏
	TextView tv_vid_tite;//标题
	TextView tv_vid_name;//姓名
	TextView tv_vid_summary;//摘要
	TextView tv_vid_plh;//评论展示
	EditText et_bepuin;//输入内容
	/**
	 * Written by the post-comment callback from the server reply; flag picks which branch runs.
	 */
	String msg,flag;//提交结果
	ImageView fanhui_dia;//返回点击
	/**
	 * Set on the UI thread in onClick just before ethttp, then read by that task's doInBackground
	 * on a worker thread.
	 */
	String content;//内容
	ChannelsVideoAdapte channelsVideoAdapte;
	MyListView lv_vido_pllb;
	public static final String TAG="VideoPlayer";
	/**
	 * rid identifies the video and is sent as mrid to the comment endpoints; mrid holds the rid of
	 * the comment picked for deletion, set by the adapter's confirm dialog right before schttp.
	 */
	String rid, mpegurl, nickName ,reviews,title,summary,imageurl,mrid,pfkey,sign,userID;
	/**
	 * task runs the comment-list load and tasks the comment post; each call builds a fresh
	 * AsyncTask because one instance can only be executed once.
	 */
	private AsyncTask<Void, Void, String> task = null,tasks = null;
	/**
	 * Shared with the adapter by reference; cleared and refilled on each successful list load.
	 */
	private List<ChannelsVideo> channelsVideo = new ArrayList<ChannelsVideo>();
	private MediaController mediaController;
	/**
	 * Playback position in milliseconds saved by onPause; -1 means nothing saved, and onResume
	 * resets it to -1 after seeking.
	 */
	private int mPositionWhenPaused = -1;
	int i=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_channelsvideo);
		// This dialog stays up until the first comment-list request finishes and its onPostExecute
		// dismisses it.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		// Computed once here for the video URI; the HTTP requests call RSAUtils.getSign again for
		// each request.
		sign=RSAUtils.getSign(userID, pfkey);//签名
		intent = this.getIntent();
		// imageurl and mpegurl must be present in the Intent, since toLowerCase is called on both
		// below and a missing extra would throw.
		rid = intent.getStringExtra("rid");
		mpegurl = intent.getStringExtra("mpegurl");
		nickName = intent.getStringExtra("nickName");
		reviews = intent.getStringExtra("reviews");
		title = intent.getStringExtra("title");
		summary = intent.getStringExtra("summary");
		imageurl = intent.getStringExtra("imageurl");

		Log.e("rid=",""+rid);
		Log.e("mpegurl=",""+mpegurl);
		rl_v_zbbf = (RelativeLayout) findViewById(R.id.rl_v_zbbf);
		rl_v_bf = (RelativeLayout) findViewById(R.id.rl_v_bf);
		iv_bj = (ImageView) findViewById(R.id.iv_bj);
		iv_fs = (ImageView) findViewById(R.id.iv_fs);
		iv_vid_bf = (ImageView) findViewById(R.id.iv_vid_bf);
		iv_stop = (ImageView) findViewById(R.id.iv_stop);
		iv_quanping = (ImageView) findViewById(R.id.iv_quanping);
		// Start in the pre-play layout; every state change below sets one of the two layouts
		// VISIBLE and the other GONE.
		rl_v_zbbf.setVisibility(View.VISIBLE);
		rl_v_bf.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// A URL starting with "http" in any case is fetched as is; anything else is treated as a
		// path and prefixed with Contants.ZAOWUSHAONIAN, so "/img/a.jpg" becomes
		// Contants.ZAOWUSHAONIAN + "/img/a.jpg".
		if (imageurl.toLowerCase().startsWith("http")) {
			new Thread(new Runnable(){
				public void run() {
					// The download blocks, so it runs on this thread; the result is handed back
					// through iv_bj.post because views may only be changed on the UI thread. A
					// failed download yields null, which leaves the view without an image.
					final Bitmap bitmap = getHttpBitmap(imageurl);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iv_bj.post(new Runnable(){

						@Override
						public void run() {
							iv_bj.setImageBitmap(bitmap);
						}

					});
				}
			}).start();
		}else{
			new Thread(new Runnable(){
				public void run() {
					final Bitmap bitmap = getHttpBitmap(Contants.ZAOWUSHAONIAN+imageurl);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iv_bj.post(new Runnable(){
						@Override
						public void run() {
							iv_bj.setImageBitmap(bitmap);
						}
					});
				}
			}).start();
		}

		tv_vid_tite = (TextView) findViewById(R.id.tv_vid_tite);
		tv_vid_name = (TextView) findViewById(R.id.tv_vid_name);
		tv_vid_summary = (TextView) findViewById(R.id.tv_vid_summary);
		tv_vid_plh = (TextView) findViewById(R.id.tv_vid_plh);
		tv_vid_tite.setText(title);
		tv_vid_name.setText(nickName);
		tv_vid_summary.setText(summary);
		// Shows the count passed in; the comment-list load overwrites it with the server's total.
		tv_vid_plh.setText("评论("+reviews+")");
		et_bepuin = (EditText) findViewById(R.id.et_bepuin);
		fanhui_dia = (ImageView) findViewById(R.id.fanhui_dia);
		fanhui_dia.setOnClickListener(this);
		iv_quanping.setOnClickListener(this);
		iv_fs.setOnClickListener(this);

		if (mpegurl.toLowerCase().startsWith("http")) {
			uri = Uri.parse(mpegurl+"?"+"userID="+userID+"&"+"pfkey="+pfkey+"&"+"sign="+sign);
		}else{
			uri = Uri.parse(Contants.ZAOWUSHAONIAN+mpegurl+"?"+"userID="+userID+"&"+"pfkey="+pfkey+"&"+"sign="+sign);
		}

				lv_vido_pllb = (MyListView) findViewById(R.id.lv_vido_pllb);

				videoView = (VideoView) findViewById(R.id.videoview);
				mediaController = new MediaController(this); // 创建MediaController对象
				videoView.setMediaController(mediaController);
				// A timeout of 0 keeps the controller showing until it is hidden explicitly.
				mediaController.show(0); // 让视频控制器显示在屏幕上
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
				videoView.setOnPreparedListener(this);
				videoView.setOnTouchListener(this);
				// Stopping returns to the pre-play layout; stopPlayback releases the player, which
				// is why the play button sets the URI again on every press.
				iv_stop.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						rl_v_bf.setVisibility(View.GONE);
						rl_v_zbbf.setVisibility(View.VISIBLE);
						videoView.stopPlayback();
					}

				});

				// Initial comment-list load; its callback also dismisses the dialog shown above.
				channelsVideohttp();
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides the buffering spinner once the stream is ready to play.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When playback ends the screen goes back to the cover and play button.
		rl_v_bf.setVisibility(View.GONE);
		rl_v_zbbf.setVisibility(View.VISIBLE);
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	//播放
	@Override
	public void onStart() {
		// The play listener is set on each onStart, replacing the previous one; each press sets
		// the URI again and starts from the beginning.
		iv_vid_bf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_v_zbbf.setVisibility(View.GONE);
				rl_v_bf.setVisibility(View.VISIBLE);
				videoView.setVideoURI(uri);
				videoView.start();
				videoView.setFocusable(true);
			}
		});
		super.onStart();
	}

	@Override
	public void onPause() {
		// The position must be read before stopPlayback, which discards the player and its
		// position.
		mPositionWhenPaused = videoView.getCurrentPosition();
		videoView.stopPlayback();
		Log.d(TAG, "OnStop: mPositionWhenPaused = " +mPositionWhenPaused);
		Log.e("mPositionWhenPaused=",""+mPositionWhenPaused);
		Log.d(TAG, "OnStop: getDuration  = " +videoView.getDuration());
		Log.e("videoView.getDuration()=",""+videoView.getDuration());
		super.onPause();
	}

	@Override
	public void onResume() {
		// Seek only when onPause saved a position, then clear the marker so the same value is
		// applied once.
		if (mPositionWhenPaused >= 0) {
			Log.e("mPositionWhenPaused=",""+mPositionWhenPaused);
			videoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	//加载图片
	public static Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Posts the text in content as a comment on this video and handles the reply on the UI thread.
	 */
	private void  ethttp(){//发布说说
		tasks = new AsyncTask<Void,Void,String>(){
			protected void onPreExecute() {
				super.onPreExecute();
			}
			//执行完成：显示网络上获取的数据
			protected void onPostExecute(String result) {
				// Closes the dialog shown in onClick before the post started.
				pb.dismiss();
				//检查的网络是否有异常
				if(result != null) {
					Log.e("result11=",""+result);
					JSONObject object;
					try {
						object = new JSONObject(result);
						// Both "msg" and "flag" are required; a missing key throws JSONException,
						// which is only printed, so the user sees no message.
						msg=object.getString("msg");
						Log.e("msg=",""+msg);
						flag=object.getString("flag");
						Log.e("flag=",""+flag);
						// Flag "1" shows the message, reloads the list and clears the input; "4"
						// only shows the message; any other flag does nothing.
						if (flag.equals("1")){
							Toast.makeText(ChannelsVideoActivity.this,msg, Toast.LENGTH_SHORT).show();
							channelsVideohttp();
							et_bepuin.setText("");
						}
						if (flag.equals("4")){
							Toast.makeText(ChannelsVideoActivity.this,msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else{
					Toast.makeText(ChannelsVideoActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_CONTENT;
				Log.e("url1==",""+url);
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(userID, pfkey)));
					// The video's rid goes out under the name mrid, matching the list request.
					list.add(new BasicNameValuePair("mrid", rid));
					list.add(new BasicNameValuePair("content", content));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(httpPost);
					// Only a 200 reply produces a body; every other status leaves result null and
					// leads to the network-error toast.
					if (response.getStatusLine().getStatusCode()==200){
						result = EntityUtils.toString(response.getEntity(), "UTF-8");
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

	//评论列表
	private void  channelsVideohttp(){
		task = new AsyncTask<Void,Void,String>(){
			protected void onPreExecute() {
				super.onPreExecute();
			}
			//执行完成：显示网络上获取的数据
			protected void onPostExecute(String result) {
				// Dismisses pb after the initial load and after loads triggered by post or delete;
				// dismissing an already hidden dialog has no visible effect.
				pb.dismiss();
				//检查的网络是否有异常
				if(result != null) {
					Log.e("result=","1231=="+result);
					//{"sign" : "4"}
					//{"pfKey" : "4"}
					if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")){
						new AlertDialog.Builder(ChannelsVideoActivity.this).setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Saves a user with a null login id, opens
												// LoginActivity and finishes this screen, so the
												// user must sign in again.
												LoginDB loginbd = new LoginDB(ChannelsVideoActivity.this);
												User user = new User();
												user.setLogeId(null);
												loginbd.saveUser(user);
												Intent intent = new Intent(ChannelsVideoActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();
											}

										}).show();
					}else {
						JSONObject object;
						try {
							object = new JSONObject(result);
							// reviews is updated too, so the fullscreen Intent built in onClick
							// carries the latest count.
							reviews=object.getString("total");
							tv_vid_plh.setText("评论("+reviews+")");
							// "rows" is read as a string and parsed again as a JSON array.
							String rows=object.getString("rows");
							JSONArray list=new JSONArray(rows);
							// Clearing first keeps repeated loads from duplicating rows. If any
							// row lacks one of the six keys, parsing stops, the list keeps the
							// rows added so far and no new adapter is set.
							channelsVideo.clear();
							for (int i = 0; i < list.length(); i++) {
								ChannelsVideo info = new ChannelsVideo();
								JSONObject obj = list.getJSONObject(i);
								Log.e("obj==","1213==="+obj);
								info.setContent(obj.getString("content"));
								info.setCreateTime(obj.getString("createTime"));
								info.setNickName(obj.getString("nickName"));
								info.setRid(obj.getString("rid"));
								info.setUserImageurl(obj.getString("userImageurl"));
								info.setUserID(obj.getString("userID"));
								channelsVideo.add(info);
							}
							// A new adapter is built on each load over the same shared list.
							channelsVideoAdapte = new ChannelsVideoAdapte(ChannelsVideoActivity.this,channelsVideo);
							lv_vido_pllb.setAdapter(channelsVideoAdapte);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else{
					Toast.makeText(ChannelsVideoActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_FEED;
				Log.e("url1==",""+url);
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(userID, pfkey)));
					list.add(new BasicNameValuePair("mrid", rid));
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(httpPost);
					if (response.getStatusLine().getStatusCode()==200){
						result = EntityUtils.toString(response.getEntity(), "UTF-8");
					}

				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		};
		task.execute();
	}

	//删除评论
	private void  schttp(){
		String url = Contants.URL_DELETECONTENT;
		Log.e("url=提交=",""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		// Unlike the list and post requests, this sends the comment's rid, not the video's.
		requestParams.put("rid",mrid);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				//检查的网络是否有异常
				if(json != null) {
					JSONObject object;
					try {
						Log.e("json=", "json=" + json);
						// Same forced re-login path as in the list load, for the same two exact
						// replies.
						if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")){
							new AlertDialog.Builder(ChannelsVideoActivity.this).setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren,
											new android.content.DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(ChannelsVideoActivity.this);
													User user = new User();
													user.setLogeId(null);
													loginbd.saveUser(user);
													Intent intent = new Intent(ChannelsVideoActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}

											}).show();
						}else {
							object = new JSONObject(json);
							Log.e("object=", "object=" + object);
							String msgs = object.getString("msg");
							Log.e("msgs=", "" + msgs);
							String flags = object.getString("flag");
							Log.e("flags=", "" + flags);
							// Flag "1" shows the message and reloads the list so the deleted row
							// disappears; "4" only shows the message.
							if (flags.equals("1")) {
								Toast.makeText(ChannelsVideoActivity.this, msgs, Toast.LENGTH_SHORT).show();
								channelsVideohttp();
							}
							if (flags.equals("4")) {
								Toast.makeText(ChannelsVideoActivity.this, msgs, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else{
					Toast.makeText(ChannelsVideoActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String json) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fanhui_dia:
				finish();
				break;
			case R.id.iv_quanping:
				// Hands the same extras to ChannelsVideoDixActivity and finishes this screen, so
				// Back does not return here; reviews carries the count from the latest list load.
				if (isNetworkAvailable(ChannelsVideoActivity.this)) {
					this.intent = new Intent(this, ChannelsVideoDixActivity.class);
					this.intent.putExtra("mpegurl",mpegurl);
					this.intent.putExtra("imageurl",imageurl);
					this.intent.putExtra("rid",rid);
					this.intent.putExtra("nickName",nickName);
					this.intent.putExtra("reviews",reviews);
					this.intent.putExtra("title",title);
					this.intent.putExtra("summary",summary);
					startActivity(this.intent);
					finish();
				} else {
					Toast.makeText(ChannelsVideoActivity.this, "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.iv_fs:
				if (isNetworkAvailable(this)) {
					// Trimmed, so input of only spaces counts as empty; content must be set before
					// ethttp since the task reads it.
					content=et_bepuin.getText().toString().trim();
					if (!content.equals("")){
						pb.show();
						ethttp();
					}else {
						Toast.makeText(this,"内容不能为空",Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this.getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	// 判断是否已经连接网络
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * 评论列表
	 */
	private class ChannelsVideoAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<ChannelsVideo> list;
		private ImageLoader mImageLoader;
		/**
		 * The adapter keeps the caller's list reference, so it reads the same rows that
		 * channelsVideohttp clears and refills.
		 */
		public ChannelsVideoAdapte(Context context, List<ChannelsVideo> list) {
			myInflater = LayoutInflater.from(context);
			this.context=context;
			this.list=list;
			mImageLoader = new ImageLoader(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ChannelsVideo nt =list.get(position);

			ViewHolde holder;
			// Rows are inflated once and their views cached in a ViewHolde tag; a recycled row
			// reuses the holder, so every field below, including the delete icon's visibility,
			// must be set on each call.
			if(convertView==null){
				convertView= LayoutInflater.from(context).inflate(R.layout.a_channelsvideo_item,null);
				holder = new ViewHolde();
				holder.rl_bj=(RelativeLayout) convertView.findViewById(R.id.rl_d_1);
				holder.tv_vido_name=(TextView) convertView.findViewById(R.id.tv_vido_name);//名称
				holder.tv_vido_time=(TextView) convertView.findViewById(R.id.tv_vido_time);//时间
				holder.tv_vido_content=(TextView) convertView.findViewById(R.id.tv_vido_content);//内容
				holder.iv_vido_tx=(XCRoundRectImageView) convertView.findViewById(R.id.iv_vido_tx);//头像
				holder.iv_vido_sc=(ImageView) convertView.findViewById(R.id.iv_vido_sc);//删除
				convertView.setTag(holder);
			}else{
				holder = (ViewHolde) convertView.getTag();
			}
			holder.tv_vido_name.setText(list.get(position).getNickName());
			holder.tv_vido_time.setText(list.get(position).getCreateTime());
			holder.tv_vido_content.setText(list.get(position).getContent());
			String path=nt.getUserImageurl();
			// The avatar path is always prefixed with Contants.ZAOWUSHAONIAN, unlike the cover and
			// video URLs, which are checked for "http" first.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+path, holder.iv_vido_tx, false);
			// The delete icon shows only on comments whose userID equals the signed-in user's.
			if (list.get(position).getUserID().equals(userID)){
				holder.iv_vido_sc.setVisibility(View.VISIBLE);
			}else {
				holder.iv_vido_sc.setVisibility(View.GONE);
			}
			// A new listener is attached on each bind so it captures this row's position;
			// confirming stores the row's rid in mrid and then calls schttp, which reads that
			// field.
			holder.iv_vido_sc.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("删除聊天记录")
							.setMessage("确定要删除吗？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mrid=list.get(position).getRid();
									schttp();
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the view references for one comment row and is stored as that row's tag.
	 */
	public final class ViewHolde {
		RelativeLayout rl_bj;
		public XCRoundRectImageView iv_vido_tx;//头像
		public TextView tv_vido_name;//名称
		public TextView tv_vido_time;//时间
		public TextView tv_vido_content;//内容
		ImageView iv_vido_sc;//删除
	}
}
