/*
 * Shows one discussion topic and its comment thread, and lets the signed-in user post comments and
 * delete their own. onCreate starts two requests at once: gethttp loads the topic text and header
 * image, and channelsclubhttp loads the comments together with the expert replies under each one.
 * Posting a comment (ethttp) or deleting one (schttp) reloads the comment list when the server
 * returns flag "1". The requests share one loading dialog and the activity's fields. The content
 * field is used both for topic text and for the outgoing comment, and mrid carries the id of the
 * comment to delete.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.adapter.GridViewClubAdapter;
import com.example.zaowushaonian_android.brad.ChannelsClud;
import com.example.zaowushaonian_android.brad.ChannelsCludTc;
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

import org.apache.http.HttpEntity;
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
 * 样稿话题研讨界面
 * 
 */
public class CreationClubHtActivity extends Activity implements View.OnClickListener {

	// AsyncTask任务
	private AsyncTask<Void, Void, String> task = null;
	/**
	 * A new AsyncTask is created on every call and stored here, so each field holds only the most
	 * recent task: tasks for posting, taskw for the comment list, task for topic details.
	 */
	private AsyncTask<Void, Void, String> tasks = null;
	private AsyncTask<Void, Void, String> taskw = null;
	private Intent intent;
	/**
	 * rid is the topic id from the launching intent and is sent as "mrid" by all three topic
	 * requests. userID and pfkey are read once in onCreate and sent, with an RSAUtils signature
	 * over them, on every request.
	 */
	String rid, userID, pfkey;
	/**
	 * content is first set to the topic body by gethttp and later overwritten with the trimmed
	 * comment text in onClick. ethttp sends whatever value it holds when its background step runs.
	 */
	private String title, summary, content, total, flag, msg, imageurl;
	/**
	 * One loading dialog shared by every request. onCreate and the send button show it, and
	 * whichever onPostExecute runs first dismisses it.
	 */
	private Dialog pb;
	private ImageView iv_fh, iv_bj, iv_fs;
	private TextView tv_title, tv_neirong, tv_zjjh, tv_piuglun;
	MyListView lv_clud_pllb;
	GridViewClubAdapter gridViewClubAdapter;
	EditText et_bepuin;
	ChannelsClubAdapte channelsClubAdapte;
	/**
	 * channelsclud and gifts are filled in step by step, one entry per comment. The adapter reads
	 * gifts.get(position) for the comment at the same index.
	 */
	private List<ChannelsClud> channelsclud = new ArrayList<ChannelsClud>();
	private ArrayList<ChannelsCludTc> apis;
	private ArrayList<ArrayList<ChannelsCludTc>> gifts = new ArrayList<ArrayList<ChannelsCludTc>>();
	/**
	 * Id of the comment chosen for deletion, set in the adapter's confirm handler just before
	 * schttp reads it.
	 */
	String mrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_rmht);
		intent = getIntent();
		rid = intent.getStringExtra("rid");
		title = intent.getStringExtra("title");
		Log.e("rid99=", "rid99==" + rid);
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		// The dialog stays up until the first of the two startup requests finishes, because
		// gethttp and channelsclubhttp both dismiss it.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_neirong = (TextView) findViewById(R.id.tv_neirong);
		tv_zjjh = (TextView) findViewById(R.id.tv_zjjh);
		tv_piuglun = (TextView) findViewById(R.id.tv_piuglun);
		lv_clud_pllb = (MyListView) findViewById(R.id.lv_clud_pllb);
		iv_bj = (ImageView) findViewById(R.id.beijing_tx);
		tv_title.setText(title);
		iv_fs = (ImageView) findViewById(R.id.iv_fs_club);
		et_bepuin = (EditText) findViewById(R.id.et_bepuin_club);
		iv_fs.setOnClickListener(this);
		// Both requests run at the same time, so their results can arrive in either order. Each
		// updates only its own views.
		gethttp();// 话题研讨详细信息
		channelsclubhttp();
	}

	// 上传提交评论
	private void ethttp() {

		tasks = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismisses the dialog that onClick showed before calling ethttp.
				pb.dismiss();
				if (result != null) {
					Log.e("result11=", "" + result);
					try {
						JSONObject object = new JSONObject(result);
						msg = object.getString("msg");
						Log.e("msg=", "" + msg);
						flag = object.getString("flag");
						Log.e("flag=", "" + flag);
						// Flag "1" means success: show the message, reload the comment list so the
						// new comment appears, and clear the input. Flag "4" only shows the server
						// message. Any other flag gives no feedback.
						if (flag.equals("1")) {
							Toast.makeText(CreationClubHtActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
							channelsclubhttp();
							et_bepuin.setText("");
						}
						if (flag.equals("4")) {
							Toast.makeText(CreationClubHtActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CreationClubHtActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				// Posts the form fields UTF-8 encoded and returns the body only for HTTP 200.
				// Other status codes and any exception return null, which onPostExecute reports as
				// a network error.
				String result = null;
				String url = Contants.URL_ADDCOMMENTS;
				Log.e("url1==", "" + url);
				HttpPost httpPost;
				try {
					httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("mrid", rid));
					// Sends the comment text that onClick stored in the content field.
					list.add(new BasicNameValuePair("content", content));
					Log.e("list==", "" + list);
					HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(entity);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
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

	// 话题详情数据请求
	private void gethttp() {
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						Log.e("result=", "result=" + result);
						// Session expiry is detected by exact string comparison with two literal
						// JSON bodies. Any other spacing or key order falls through to normal
						// parsing.
						if (result.equals("{\"pfKey\" : \"4\"}")
								|| result.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(
									CreationClubHtActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Saves a User whose login id is null. This replaces
													// the stored login before the login screen is
													// opened.
													LoginDB loginbd = new LoginDB(
															CreationClubHtActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															CreationClubHtActivity.this,
															LoginActivity.class);
													startActivity(intent);
													// Closes this screen so that going back from
													// LoginActivity does not return to a topic that
													// needs a valid session.
													finish();
												}
											}).show();
						} else {
							JSONObject object = new JSONObject(result);
							Log.e("object=", "1213==" + object);
							summary = object.getString("summary");
							content = object.getString("content");
							total = object.getString("total");
							// getString throws JSONException if any of these four keys is missing.
							// The remaining fields and views are then skipped.
							imageurl = object.getString("imageurl");
							tv_neirong.setText(summary);
							tv_zjjh.setText(content);
							tv_piuglun.setText("评论(" + total + ")");
							// An empty or null imageurl shows a toast and leaves the header image
							// unset.
							if (imageurl == null || imageurl.equals("")) {
								Toast.makeText(CreationClubHtActivity.this, "暂无图像",
										Toast.LENGTH_SHORT).show();
							} else {
								// 网络图片显示，开子线程进行处理
								new Thread(new Runnable() {
									@Override
									public void run() {
										// 子线程
										final Bitmap bitmap1 = getHttpBitmaps(Contants.ZAOWUSHAONIAN
												+ imageurl);
										// 休眠2秒
										try {
											// Waits a fixed two seconds after the download before
											// showing the image.
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// 更新ui
										iv_bj.post(new Runnable() {
											@Override
											public void run() {
												iv_bj.setImageBitmap(bitmap1);
											}
										});
									}
								}).start();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CreationClubHtActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_TOPICEXQ;
				Log.e("url=", "url==" + url);
				HttpPost httpPost;
				try {
					httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("mrid", rid));
					HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(entity);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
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
		task.execute();
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 */
	public static Bitmap getHttpBitmaps(String url) {
		URL myFileUrl = null;
		Bitmap bitmaps = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A timeout of zero means the connect attempt waits with no time limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmaps = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmaps;
	}

	@Override
	public void onClick(View v) {
		// Handles the back arrow, which closes the screen, and the send icon, which checks the
		// network, validates the text and posts the comment.
		switch (v.getId()) {
		case R.id.fanhui_a: // 返回
			finish();
			break;
		case R.id.iv_fs_club: // 发送评论
			if (isNetworkAvailable(this)) {
				// Trimming means a comment made only of whitespace is treated as empty and
				// rejected.
				content = et_bepuin.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(CreationClubHtActivity.this, "内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Shows the shared loading dialog again. ethttp's onPostExecute dismisses it.
					pb.show();
					ethttp();
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	// 判断网络是否能用
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 多条评论列表
	private void channelsclubhttp() {
		// Loads every comment on the topic as a JSON array. Each element carries an "erList"
		// string with a nested JSON array of expert replies.
		taskw = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// This dismiss also closes the startup dialog if it runs before gethttp finishes.
				pb.dismiss();
				if (result != null) {
					Log.e("result=", "" + result);
					try {
						if (result.equals("{\"pfKey\" : \"4\"}")
								|| result.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(
									CreationClubHtActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															CreationClubHtActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															CreationClubHtActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						} else {
							// A body that is not a JSON array throws here, before the lists are
							// cleared, so the current list stays as it is.
							JSONArray list = new JSONArray(result);
							// Both lists are cleared before refilling. If parsing fails part-way,
							// they keep only the comments parsed so far, and no new adapter is
							// set.
							channelsclud.clear();
							gifts.clear();
							for (int i = 0; i < list.length(); i++) {
								ChannelsClud info = new ChannelsClud();
								JSONObject obj = list.getJSONObject(i);
								Log.e("obj==", "" + obj);
								info.setContent(obj.getString("content"));
								info.setCreateTime(obj.getString("createTime"));
								info.setNickName(obj.getString("nickName"));
								info.setRid(obj.getString("rid"));
								info.setUserImageurl(obj
										.getString("userImageurl"));
								info.setUserID(obj.getString("userID"));
								String erList = obj.getString("erList");
								Log.e("erList=", "" + erList);
								// new JSONArray throws on an empty string, so a parsed erList
								// always has length of at least 2, for example "[]". That is why
								// the check below holds for every comment that reaches it.
								JSONArray mtgiLists = new JSONArray(erList);// 专家回复列表
								apis = new ArrayList<ChannelsCludTc>();
								// Because of this, every comment adds one reply list to gifts,
								// empty for "[]". This keeps gifts index-aligned with
								// channelsclud, which getView relies on.
								if (erList.length() > 0) {
									for (int j = 0; j < mtgiLists.length(); j++) {
										ChannelsCludTc infos = new ChannelsCludTc();
										JSONObject objs = mtgiLists
												.getJSONObject(j);
										infos.setContent(objs
												.getString("content"));
										infos.setExpertName(objs
												.getString("expertName"));
										apis.add(infos);
									}
									gifts.add(apis);
								}
								channelsclud.add(info);
							}
							// A new adapter is built on every reload. It holds the same
							// channelsclud list object that was just refilled.
							channelsClubAdapte = new ChannelsClubAdapte(
									CreationClubHtActivity.this, channelsclud);
							lv_clud_pllb.setAdapter(channelsClubAdapte);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CreationClubHtActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_TOPICEHTLB;
				Log.e("url1==", "" + url);
				HttpPost httpPost;
				try {
					httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("mrid", rid));
					Log.e("list==", "" + list);
					HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(entity);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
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
		taskw.execute();
	}

	// 删除自己发布的评论
	private void schttp() {
		// Deletes the comment whose id is in mrid. It uses HttpUtil with loopj RequestParams
		// instead of an AsyncTask and does not show the loading dialog.
		String url = Contants.URL_SCCOMMENTS;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		// Sent as "rid", the comment id, not the topic id used by the other requests.
		requestParams.put("rid", mrid);
		Log.e("requestParams==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			// Failures are ignored: no message is shown and the list is not reloaded.
			@Override
			public void onFailure(String jsonData) {
			}

			@Override
			public void onSuccess(String jsonData) {
				if (jsonData != null) {
					try {
						Log.e("json=", "json=" + jsonData);
						if (jsonData.equals("{\"pfKey\" : \"4\"}")
								|| jsonData.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(
									CreationClubHtActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															CreationClubHtActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															CreationClubHtActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						} else {
							JSONObject object = new JSONObject(jsonData);
							Log.e("object=", "object=" + object);
							String msgs = object.getString("msg");
							Log.e("msgs=", "" + msgs);
							String flags = object.getString("flag");
							Log.e("flags=", "" + flags);
							// Flag "1" shows the message and reloads the list so the deleted
							// comment disappears. Flag "4" only shows the message.
							if (flags.equals("1")) {
								Toast.makeText(CreationClubHtActivity.this,
										msgs, Toast.LENGTH_SHORT).show();
								channelsclubhttp();
							}
							if (flags.equals("4")) {
								Toast.makeText(CreationClubHtActivity.this,
										msgs, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CreationClubHtActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	// 多条评论列表适配器
	private class ChannelsClubAdapte extends BaseAdapter {
		/**
		 * Binds each comment to a row: author, time, text, avatar, a nested list of expert
		 * replies, and a delete icon shown only on the user's own comments.
		 */
		private LayoutInflater myInflater; // 动态布局映射
		private List<ChannelsClud> list; // 多条评论列表
		private Context context;
		private ImageLoader mImageLoader;

		public ChannelsClubAdapte(Context context, List<ChannelsClud> list) { // 用于接收listview的数据
			this.myInflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
			mImageLoader = new ImageLoader(context);
		}

		public int getCount() {
			return list.size();
		} // listview的长度

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list offers one, and finds child views only when a row is
		 * first inflated. The ViewHolde stored in the tag provides the cached views.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolde viewHolde; // 内部类创建的对象
			// 内部类创建的数据列表
			ChannelsClud nt = list.get(position);
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.a_channelsvclub_item,
						null);
				viewHolde = new ViewHolde();
				viewHolde.rl_bj = (RelativeLayout) convertView
						.findViewById(R.id.rl_d_1);
				viewHolde.tv_vido_name = (TextView) convertView
						.findViewById(R.id.tv_vido_name);
				viewHolde.tv_vido_time = (TextView) convertView
						.findViewById(R.id.tv_vido_time);
				viewHolde.tv_vido_content = (TextView) convertView
						.findViewById(R.id.tv_vido_content);
				viewHolde.iv_vido_tx = (XCRoundRectImageView) convertView
						.findViewById(R.id.iv_vido_tx);
				viewHolde.iv_club_sc = (ImageView) convertView
						.findViewById(R.id.iv_club_sc);
				viewHolde.club_item_listView = (MyListView) convertView
						.findViewById(R.id.club_item_listView);
				convertView.setTag(viewHolde);
			} else {
				viewHolde = (ViewHolde) convertView.getTag();
			}
			viewHolde.tv_vido_name.setText(list.get(position).getNickName());
			viewHolde.tv_vido_time
					.setText(list.get(position).getCreateTime());
			viewHolde.tv_vido_content.setText(list.get(position).getContent());
			// Builds a new reply adapter for every bound row from gifts at the same position. It
			// also overwrites the activity's gridViewClubAdapter field each time, so that field
			// refers to the last row bound.
			gridViewClubAdapter = new GridViewClubAdapter(
					CreationClubHtActivity.this, gifts
							.get(position));

			viewHolde.club_item_listView.setAdapter(gridViewClubAdapter);
			// Compares the comment's author id with the signed-in userID. The icon is set to GONE
			// as well as VISIBLE, because reused rows may still show the icon from a different
			// comment.
			if (list.get(position).getUserID().equals(userID)) {
				viewHolde.iv_club_sc.setVisibility(View.VISIBLE);
			} else {
				viewHolde.iv_club_sc.setVisibility(View.GONE);
			}
			// Avatar paths are relative and are prefixed with the same base address used for the
			// header image.
			String path = nt.getUserImageurl();
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path,
					viewHolde.iv_vido_tx, false);
			viewHolde.iv_club_sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle("删除聊天记录")
							.setMessage("确定要删除吗？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The position is captured when the row is bound, and the id
									// is read only after the user confirms. It is stored in mrid
									// because schttp takes no arguments.
									mrid = list.get(position).getRid();
									schttp();
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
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
	 * Holds a row's child views in its tag so getView can rebind recycled rows without calling
	 * findViewById again.
	 */
	public final class ViewHolde {
		RelativeLayout rl_bj;
		public TextView tv_vido_name;
		public TextView tv_vido_time;
		public TextView tv_vido_content;
		public XCRoundRectImageView iv_vido_tx;
		ImageView iv_club_sc;
		MyListView club_item_listView;
	}
}
