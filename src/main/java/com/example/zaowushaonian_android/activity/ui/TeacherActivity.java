/*
 * Shows a teacher's profile and the lessons they teach. onCreate binds the views, shows a loading
 * dialog and calls gethttp. gethttp posts the user id, the pfkey, an RSA sign of both, and the
 * teacher id from the "ls_rid" extra. On success the JSON fills the text views, and each non-empty
 * image path is downloaded on its own thread by getHttpBitmaps and posted back to its ImageView.
 * lessonList becomes Teacher items, which the inner TeacherAdapte shows in the list. Tapping a
 * lesson opens CurriculumActivity with its rid and closes this screen, while two exact response
 * bodies send the user back to login instead.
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
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Teacher;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends Activity implements View.OnClickListener {
	private Dialog pb;
	TextView tv_name, tv_jl, tv_bt, tv_jj, tv_xy, tv_szjgm,tv_dh;
	XCRoundRectImageView tuxiang_a;
	ImageView iv_fh, beijing_zp;
	MyListView mlv_tc;
	private Intent intent;
	TeacherAdapte teacherAdapte;
	RelativeLayout rl_tz;

	String userID, pfkey;
	/**
	 * Filled from the teacher response in onSuccess. deptName is also read by TeacherAdapte for
	 * every row.
	 */
	String ls_rid, pcode, pname, imageurl, working, education, introduction,
			live, deptName, orgImageurl, tell = null;
	/**
	 * Holds the lesson rows parsed from lessonList. The adapter wraps this same list, and each
	 * successful response appends to it rather than replacing it.
	 */
	private List<Teacher> teacherls = new ArrayList<Teacher>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_teacher);
		intent = getIntent();
		// The loading dialog is dismissed in both onSuccess and onFailure.
		pb = Z_PopuWindou.createLoadingDialog(TeacherActivity.this, "");
		pb.show();
		// The extra is sent as pcode. getStringExtra gives null when it is missing.
		ls_rid = intent.getStringExtra("ls_rid");
		Log.e("ls_rid=", "ls_rid=" + ls_rid);
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_jl = (TextView) findViewById(R.id.tv_jl);
		tv_bt = (TextView) findViewById(R.id.tv_bt);
		tv_jj = (TextView) findViewById(R.id.tv_jj);
		tv_xy = (TextView) findViewById(R.id.tv_xy);
		tv_szjgm = (TextView) findViewById(R.id.tv_szjgm);

		mlv_tc = (MyListView) findViewById(R.id.lv_tc);
		mlv_tc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Connectivity is checked when the row is tapped, so a list that has already
				// loaded can still refuse to navigate while offline.
				if (BaseApplication.isNetworkConnected(TeacherActivity.this)) {
					intent = new Intent(TeacherActivity.this,
							CurriculumActivity.class);
					// The position indexes teacherls directly, which lines up with the rows
					// because the adapter shows the same list.
					intent.putExtra("kc_rid", teacherls.get(position).getRid());
					startActivity(intent);
					// Finishing removes this screen from the back stack, so backing out of
					// CurriculumActivity skips the teacher page.
					finish();
				} else {
					Toast.makeText(TeacherActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}

			}
		});
		beijing_zp = (ImageView) findViewById(R.id.beijing_zp);
		tuxiang_a = (XCRoundRectImageView) findViewById(R.id.tuxiang_ls);
		iv_fh = (ImageView) findViewById(R.id.fanhui_ls);
		iv_fh.setOnClickListener(this);

		tv_dh = (TextView) findViewById(R.id.tv_dh);
		tv_dh.setOnClickListener(this);
		// The request is started only after every view is bound, because the callback writes to
		// those views.
		gethttp();
	}

	private void gethttp() {
		String url = Contants.URL_TEACHER;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("userID", userID);
		requestParams.put("pfkey", pfkey);
		// The sign is computed from userID and pfkey alone, so the teacher id is not part of it.
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("pcode", ls_rid);
		Log.e("requestParams==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				Log.e("json=", "json=" + json);
				// The dialog is dismissed before any parsing. A JSONException therefore leaves the
				// screen with whatever fields were already set.
				pb.dismiss();
				if (json != null) {
					// Only these two exact strings, spacing included, lead to the re-login branch.
					// Any other non-null body is parsed as the teacher object.
					if (!json.equals("{\"pfKey\" : \"4\"}")
							&& !json.equals("{\"sign\" : \"4\"}")) {
						JSONObject object;
						try {
							object = new JSONObject(json);
							Log.e("objects=", "objects=" + object);
							// getString throws JSONException for a missing key. That jumps to the
							// catch and skips everything after it, including the images and the
							// lesson list.
							pcode = object.getString("pcode");
							pname = object.getString("pname");
							imageurl = object.getString("imageurl");
							working = object.getString("working");
							education = object.getString("education");
							introduction = object.getString("introduction");
							live = object.getString("live");
							deptName = object.getString("deptName");
							orgImageurl = object.getString("orgImageurl");

							// lessonList is read as a string here and reparsed below as a
							// JSONArray.
							String lessonList = object.getString("lessonList");
							tv_name.setText(pname);
							// working is shown as a count, for example "5" becomes "5年教龄".
							tv_jl.setText(working + "年教龄");
							tv_bt.setText(education);
							tv_jj.setText("简介：" + introduction);
							tv_xy.setText(live);
							tv_szjgm.setText(deptName);
							// An empty path shows a toast instead of starting a download, and the
							// background image stays as the layout set it.
							if (orgImageurl == null || orgImageurl.equals("")) {
								Toast.makeText(TeacherActivity.this, "暂无图像",
										Toast.LENGTH_SHORT).show();
							} else {
								// The download runs off the main thread because getHttpBitmaps
								// does blocking network I/O. The thread waits 2000 ms after
								// downloading and then hands the bitmap to the UI thread through
								// View.post.
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The path is appended to the base Contants.ZAOWUSHAONIAN.
										// bitmap1 may be null, and setImageBitmap(null) clears the
										// view.
										final Bitmap bitmap1 = getHttpBitmaps(Contants.ZAOWUSHAONIAN
												+ orgImageurl);
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										beijing_zp.post(new Runnable() {
											public void run() {
												beijing_zp
														.setImageBitmap(bitmap1);
											}
										});
									}
								}).start();
							}
							if (imageurl == null || imageurl.equals("")) {
								Toast.makeText(TeacherActivity.this, "暂无图像",
										Toast.LENGTH_SHORT).show();
							} else {
								// Uses the same download-then-post pattern as the background
								// image, here for the rounded avatar.
								new Thread(new Runnable() {

									@Override
									public void run() {
										final Bitmap bitmap1 = getHttpBitmaps(Contants.ZAOWUSHAONIAN
												+ imageurl);
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										tuxiang_a.post(new Runnable() {
											public void run() {
												tuxiang_a
														.setImageBitmap(bitmap1);
											}
										});
									}
								}).start();
							}

							// Each element needs content, price, endTime, imageurl, rid and title.
							// One missing key ends the loop with the earlier items already added,
							// and no adapter is set.
							JSONArray lessonLists = new JSONArray(lessonList);

							for (int i = 0; i < lessonLists.length(); i++) {
								Teacher teachers = new Teacher();
								JSONObject objs = lessonLists
										.getJSONObject(i);
								teachers.setContent(objs.getString("content"));
								teachers.setPrice(objs.getString("price"));
								teachers.setEndTime(objs.getString("endTime"));
								teachers.setImageurl(objs
										.getString("imageurl"));
								String iv = objs.getString("imageurl");
								Log.e("iv11=", "iv11=" + iv);
								teachers.setRid(objs.getString("rid"));
								teachers.setTitle(objs.getString("title"));
								teacherls.add(teachers);

							}

							// A new adapter wrapping the shared teacherls is created on every
							// success.
							teacherAdapte = new TeacherAdapte(
									TeacherActivity.this, teacherls);
							mlv_tc.setAdapter(teacherAdapte);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// Shown for the two rejection bodies. Confirming saves a User with a null
						// logeId through LoginDB, opens LoginActivity and finishes this screen.
						new AlertDialog.Builder(TeacherActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												LoginDB loginbd = new LoginDB(
														TeacherActivity.this);
												String logeid = null;
												User user = new User();
												user.setLogeId(logeid);
												loginbd.saveUser(user);
												Intent intent = new Intent(
														TeacherActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();

											}
										}).show();
					}
				} else {
					// A null body gets the same network-error toast as onFailure.
					Toast.makeText(TeacherActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(TeacherActivity.this,
						"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Blocking download and decode, meant to be called from a worker thread. Returns null when the
	 * connection throws IOException or when decodeStream cannot decode the bytes.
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
			// A timeout of 0 means the connect waits indefinitely.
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
		switch (v.getId()) {
		case R.id.fanhui_ls:
			finish();
			break;
		// The call is placed only when isNetworkAvailable reports a connected network; otherwise a
		// toast is shown. ACTION_CALL dials directly and needs the CALL_PHONE permission.
		case R.id.tv_dh:
			
//拨打电话
			if(isNetworkAvailable(this)){
				Uri uri = Uri.parse("tel:"+"000-0000-0000");
				intent = new Intent(Intent.ACTION_CALL, uri);
				startActivity(intent);
						}else{
						Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
						}
			break;
		default:
			break;
		}

	}
	/**
	 * Returns true as soon as any entry from getAllNetworkInfo reports CONNECTED. A missing
	 * ConnectivityManager, or a null or empty array, gives false.
	 */
	public boolean isNetworkAvailable(Activity activity){
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null){
		return false;
		}else{
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null && networkInfo.length > 0)
		{
		for (int i = 0; i < networkInfo.length; i++)
		{
		if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
		{
		return true;
		}
		}
		}
		}
		return false;
		}
	/**
	 * An inner class, so getView can read the activity's deptName. Every row shows that same
	 * department in tv_bt.
	 */
	private class TeacherAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Teacher> list;
		private ImageLoader mImageLoader;

		public TeacherAdapte(Context context, List<Teacher> list) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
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
			// The row id is just the position. A lesson's rid is reached through teacherls
			// instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoldetc holder;
			Teacher nt = list.get(position);
			// View-holder reuse: the child views are looked up only when a row is first inflated,
			// then recovered from the tag when Android recycles convertView.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_class_tc, null);
				holder = new ViewHoldetc();
				holder.tv_bt = (TextView) convertView.findViewById(R.id.tv_bt);
				holder.tv_kcbt = (TextView) convertView
						.findViewById(R.id.tv_kcbt);
				holder.tv_jzsj = (TextView) convertView
						.findViewById(R.id.tv_jzsj);
				holder.tv_sj = (TextView) convertView.findViewById(R.id.tv_sj);
				holder.iv_tx = (ImageView) convertView
						.findViewById(R.id.iv_kcb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldetc) convertView.getTag();
			}
			holder.tv_bt.setText(deptName);
			holder.tv_kcbt.setText(list.get(position).getTitle());
			String time = list.get(position).getEndTime();
			Log.e("time00=", "time00=" + time);
			// Keeps the first 10 characters of endTime. An endTime shorter than 10 characters
			// throws StringIndexOutOfBoundsException here.
			holder.tv_sj.setText(list.get(position).getEndTime().substring(0, 10));
			holder.tv_jzsj.setText("截止报名");
			String iv = list.get(position).getImageurl();
			Log.e("iv00=", "iv00=" + iv);
			String path = nt.getImageurl();
			// The thumbnail URL uses the same base plus the lesson's imageurl, just as the header
			// images do.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path,
					holder.iv_tx, false);
			return convertView;
		}
	}

	public final class ViewHoldetc {
		public TextView tv_bt, tv_kcbt, tv_jzsj, tv_sj;
		public ImageView iv_tx;
	}
}
