/*
 * Lets the signed-in user edit a profile (nickname, sex and avatar) and shows VIP status and a
 * change-password entry, all filled from values cached in BaseApplication. On start it fills the
 * form from that cache and fetches the current avatar on a background thread. It also sends a
 * signed request whose only handled reply is an expired-key marker that logs the user out. The
 * avatar comes from the gallery (request 1) or the camera (request 2), goes through a square crop
 * (request 3), and ends up Base64-encoded in the imagepath field. Submitting posts the nickname,
 * sex and that Base64 text; on success the reply's values are written to both BaseApplication and
 * LoginDB before the screen returns to BMainActivity.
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
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.BMainActivity;
import com.example.zaowushaonian_android.activity.ChangePasswordActivity;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.CommunalDialog;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料修改
 */
public class MyCentertxActivity extends Activity implements View.OnClickListener {

	private ImageView iv_fh, iv_kt, iv_tbs;
	private TextView tv_qr, tv_hysm;
	/**
	 * pfkey and userID are read once in onCreate and sent on every request here, together with an
	 * RSA sign built from both.
	 */
	String pfkey, userID, jg_rid;
	XCRoundRectImageView iv_tx;// 头像
	RelativeLayout rl_xgmm, rl_xb;
	private Intent intent;
	private Dialog pb;
	String Imagepath;
	EditText ev_nc;
	private TextView tv_xb;
	/**
	 * xb starts as the cached sex and is replaced by the sex dialog. imagepath stays empty until
	 * setPicToView encodes a cropped photo, so a submit without a new photo sends an empty base64
	 * value.
	 */
	private String imagepath = "", xb = "", realName = "";
	/**
	 * Shared static slot written by drawableToBitmap; the avatar loader in onCreate uses its own
	 * local bitmap instead.
	 */
	static Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mytx);
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		intent = getIntent();
		jg_rid = intent.getStringExtra("jg_rid");
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		xb = BaseApplication.getSex();
		String loginTypes = BaseApplication.getLoginTypes();
		rl_xgmm = (RelativeLayout) findViewById(R.id.rl_xgmm);
		rl_xb = (RelativeLayout) findViewById(R.id.rl_xb);
		tv_qr = (TextView) findViewById(R.id.tv_qr);
		ev_nc = (EditText) findViewById(R.id.et_nc);
		tv_xb = (TextView) findViewById(R.id.tv_xb);
		iv_tx = (XCRoundRectImageView) findViewById(R.id.iv_tx);
		iv_kt = (ImageView) findViewById(R.id.iv_kt);
		iv_tbs = (ImageView) findViewById(R.id.iv_tbs);
		tv_hysm = (TextView) findViewById(R.id.tv_hysm);
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		ev_nc.setText(BaseApplication.getNickName());
		tv_xb.setText(BaseApplication.getSex());
		// Only loginTypes "0" makes the change-password row clickable; any other value gives the
		// row a plain background and no listener.
		if (loginTypes.equals("0")) {
			rl_xgmm.setOnClickListener(this);
		} else {
			rl_xgmm.setBackgroundResource(R.drawable.cufengexian);
		}
		// "1" marks a VIP. VIPs get the highlighted text and icon and no open-membership button,
		// so the call dialog below is only wired for non-VIP users.
		if (BaseApplication.getIsvip().equals("1")) {// 判断是否是VIP会员
			iv_kt.setVisibility(View.GONE);
			tv_hysm.setText("您是尊贵的VIP用户");
			tv_hysm.setTextColor(0xFFFEE504);// 亮-黄色
			iv_tbs.setBackgroundResource(R.drawable.huiyuan);// 图标
		} else {
			iv_kt.setVisibility(View.VISIBLE);
			tv_hysm.setText("点亮会员标识");
			tv_hysm.setTextColor(0xFF797979);// 灰色
			iv_tbs.setBackgroundResource(R.drawable.viphui);// 图标
			// 点击开通会员
			iv_kt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming dials the number at once with ACTION_CALL, which needs the
					// CALL_PHONE permission; "否" only cancels the dialog.
					new AlertDialog.Builder(MyCentertxActivity.this)
							.setTitle("开通会员")
							.setMessage("开通会员需要直接联系服务人员?")
							.setPositiveButton(
									"是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Uri uri = Uri
													.parse("tel:100-0000-0000");
											intent = new Intent(
													Intent.ACTION_CALL, uri);
											startActivity(intent);
										}
									})
							.setNegativeButton(
									"否",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				}
			});
		}
		iv_fh.setOnClickListener(this);
		rl_xb.setOnClickListener(this);
		tv_xb.setOnClickListener(this);
		tv_qr.setOnClickListener(this);
		final String iv = BaseApplication.getImageurls();
		Log.e("iv1=", "" + iv);

		// The download starts only for a non-empty URL other than the literal text "null".
		if (!iv.equals("") && !iv.equals(null) && !iv.equals("null")) {
			new Thread(new Runnable() {
				public void run() {
					// The network fetch runs off the main thread, and the result is handed back
					// through iv_tx.post because views may only be touched on the UI thread. A
					// null bitmap from any failed fetch leaves the layout's default image in
					// place.
					final Bitmap bitmap = getHttpBitmap(BaseApplication
							.getImageurls());
					if (bitmap != null) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						iv_tx.post(new Runnable() {
							public void run() {
								iv_tx.setImageBitmap(bitmap);
							}
						});
					}
				}
			}).start();
		}

		iv_tx.setOnClickListener(this);
		httploadData();
	}
    //网络请求
	public void httploadData() {
		// Sends only the key, user id and sign. The reply is checked for the expired-key marker
		// and nothing else, so a normal reply causes no visible change.
		String url = Contants.URL_VIDEOLIST;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				if (null != json) {
					Log.e("json=", "json="+ json);
					// Matching is on the exact JSON text, spacing included, so a reply like
					// {"pfKey":"4"} without the spaces would not trigger the logout.
					if (json.equals("{\"pfKey\" : \"4\"}")|| json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(MyCentertxActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog,int which) {
										LoginDB loginbd = new LoginDB(
												MyCentertxActivity.this);
										// Overwrites the saved login with a User holding a null
										// loge id, then opens LoginActivity and finishes this
										// screen so Back cannot return here.
										String logeid = null;
										User user = new User();
										user.setLogeId(logeid);
										loginbd.saveUser(user);
										Intent intent = new Intent(
												MyCentertxActivity.this,
												LoginActivity.class);
										startActivity(intent);
										finish();
									}}).show();

					} 
				} else {
					Toast.makeText(MyCentertxActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				
				
			}
		});
	}
	
	
	/**
	 * 从一个URL加载图片,生成Bitmap对象
	 * 
	 * @param url
	 * @return Bitmap
	 */
	public static Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A connect timeout of 0 means wait indefinitely, so this call blocks until the server
			// answers or the connection fails; onCreate therefore only calls it on its worker
			// thread.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, and both caught exception types
			// are printed and also yield null.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id. The avatar and sex rows open a CommunalDialog whose item
		// listener does the actual work.
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.tv_qr:
			// With no network a tap on confirm does nothing at all, unlike the avatar and sex
			// rows, which show a toast.
			if (isNetworkAvailable(MyCentertxActivity.this)) {
				realName = ev_nc.getText().toString().trim();
				// The nickname is trimmed first, so a name of only spaces counts as empty. xb is
				// empty only when the cached sex was empty and no choice has been made yet.
				if (realName.equals("")) {
					Toast.makeText(MyCentertxActivity.this, "请输入昵称",
							Toast.LENGTH_SHORT).show();
				} else if (xb.equals("")) {
					Toast.makeText(MyCentertxActivity.this, "请选择性别",
							Toast.LENGTH_SHORT).show();
				} else {
					// pb stays visible until the http_tj callback dismisses it in either onSuccess
					// or onFailure.
					pb.show();
					http_tj();
				}
			}
			break;
		case R.id.iv_tx:
			if (isNetworkAvailable(MyCentertxActivity.this)) {
				final String[] str = new String[] { "相册", "相机", "取消" };
				final CommunalDialog dialog = new CommunalDialog(
						MyCentertxActivity.this, str);
				dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							// The request codes used here (1 for gallery, 2 for camera) are what
							// onActivityResult branches on.
							Intent intent = new Intent(Intent.ACTION_PICK,null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
							
							startActivityForResult(intent, 1);
							dialog.dismiss();
							break;
						case 1:
							Intent intent2 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes its full-size picture to xiaoma.jpg at the
							// external storage root. onActivityResult reads that same path for
							// request 2, so the two file names must stay in sync.
							intent2.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"xiaoma.jpg")));
							startActivityForResult(intent2, 2);
							dialog.dismiss();
							break;
						case 2:
							dialog.dismiss();
							break;
						}
					}
				});
			} else {
				Toast.makeText(MyCentertxActivity.this, "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_xb:
			if (isNetworkAvailable(MyCentertxActivity.this)) {
				final String[] str = new String[] { "男", "女" };
				final CommunalDialog dialog = new CommunalDialog(
						MyCentertxActivity.this, str);
				dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							tv_xb.setText("男");
							// The label and xb are set together, so what is shown is exactly what
							// http_tj sends.
							xb = "男";
							dialog.dismiss();
							break;
						case 1:
							tv_xb.setText("女");
							xb = "女";
							dialog.dismiss();
							break;
						}

					}

				});
			} else {
				Toast.makeText(MyCentertxActivity.this, "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.rl_xgmm:
			intent = new Intent(MyCentertxActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent);
			break;
		}
	}
	/**点击提交时改变请求*/
	private void http_tj() {
		String url = Contants.URL_PROFIL;
		Log.e("urlcc=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("realName", realName);
		requestParams.put("sex", xb);
		// The current image URL is always sent alongside base64, which stays empty unless a new
		// photo was cropped.
		requestParams.put("imageurl", BaseApplication.getImageurls());
		requestParams.put("base64", imagepath);
		Log.e("requestParamscc==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (null != json) {
					try {
						if (json.equals("{\"pfKey\" : \"4\"}")
								|| json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(MyCentertxActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															MyCentertxActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															MyCentertxActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();

						} else {
							Log.e("json=", "" + json);
							// The reply must carry flag, msg and obj, and obj (itself JSON text)
							// must carry sex, nickName and imageurl. Any missing key throws
							// JSONException, which is only printed, so in that case even a flag-4
							// reply shows no toast.
							JSONObject object = new JSONObject(json);
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							String obj = object.getString("obj");
							JSONObject objs = new JSONObject(obj);
							String sexs = objs.getString("sex");
							String nickNames = objs.getString("nickName");
							String imageurls = objs.getString("imageurl");
							Log.e("imageurls=", "imageurls=="+ imageurls);
							if (flag.equals("1")) {
								Toast.makeText(MyCentertxActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								LoginDB loginbd = new LoginDB(
										MyCentertxActivity.this);
								User user = new User();
								// The saved User gets loge id "2", with its other fields taken
								// from the reply or from BaseApplication, so LoginDB holds a full
								// updated record.
								user.setLogeId("2");
								if (imageurls.toLowerCase().startsWith("http")) {
									user.setImageurl(imageurls);
									BaseApplication.setImageurls(imageurls);
								} else {
									user.setImageurl(Contants.ZAOWUSHAONIAN
											+ imageurls);
									BaseApplication.setImageurls(Contants.ZAOWUSHAONIAN+ imageurls);
								}
								BaseApplication.setNickName(nickNames);
								BaseApplication.setSex(sexs);
								user.setNickName(nickNames);
								user.setSex(sexs);
								user.setUserID(userID);
								user.setPfkey(pfkey);
								user.setLoginTypes(BaseApplication
										.getLoginTypes());
								user.setIsvip(BaseApplication.getIsvip());
								user.setMobile(BaseApplication.getMobile());
								loginbd.saveUser(user);
								intent = new Intent(MyCentertxActivity.this,
										BMainActivity.class);
								intent.putExtra("imageurls", imageurls);
								startActivity(intent);
								finish();
							} else if (flag.equals("4")) {
								Toast.makeText(MyCentertxActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(MyCentertxActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(MyCentertxActivity.this,
						"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 启动手机相关图片
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED, so a cancelled picker, camera or crop changes nothing.
		if (resultCode != 0) {
			if (requestCode == 1) {
				// A gallery pick usually carries only a Uri, so setPicToView finds no "data" extra
				// here. The image itself arrives when the crop started next returns.
				setPicToView(data);
				startPhotoZoom(data.getData());
			}
			if (requestCode == 2) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/xiaoma.jpg");
				Log.e("temp2==", "temp2==" + temp);
				startPhotoZoom(Uri.fromFile(temp));
			}
			// This is the branch that handles request 3. A crop result matches neither code above,
			// and its "data" extra holds the 300x300 bitmap that setPicToView encodes.
			if (data != null)
				setPicToView(data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void startPhotoZoom(Uri uri) {
		
		// The extras ask for a 1:1 crop scaled to 300x300 pixels. Through return-data, they also
		// ask for the bitmap itself in the result's "data" extra rather than a file. The result
		// comes back with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是图片剪裁框的像素
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// An intent without a "data" bitmap, such as a plain gallery pick, leaves imagepath and
		// the avatar unchanged.
		if (extras != null && extras.getParcelable("data") != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();// 创建字节输出流对象
			// PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts a
			// line break every 76 characters, and that text is exactly what http_tj sends as
			// base64.
			photo.compress(Bitmap.CompressFormat.PNG, 100, stream);// 压缩位图
			byte[] b = stream.toByteArray();
			imagepath = Base64.encodeToString(b, Base64.DEFAULT);// 获得的文件的Base64 String
			Log.e("Imagepath=", "Imagepath==" + imagepath);
			iv_tx.setImageDrawable(drawable);// 圆角
		}
		Log.e("--extras--", "" + extras);
	}

	/**
	 * Draws a drawable onto a new bitmap of its intrinsic size. It uses ARGB_8888 when the
	 * drawable may have transparency and the smaller RGB_565 when it is opaque. A drawable with no
	 * intrinsic size reports -1, which makes createBitmap throw IllegalArgumentException.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		bitmap = Bitmap.createBitmap(w, h, config);// 位图的宽,位图的高,ARGB_8888(位图的内部像素格式)
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	// 判断网络是否可用
	public boolean isNetworkAvailable(Activity activity) {
		// The application context is used for the system service lookup, so the check does not
		// depend on this activity instance.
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
					System.out.println(i + "===状态==="
							+ networkInfo[i].getState());
					System.out.println(i + "===类型==="
							+ networkInfo[i].getTypeName());
					
					// Returns true at the first network of any type that is in the CONNECTED
					// state. Connecting or suspended networks do not count, and a null or empty
					// array gives false.
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						
						// 判断当前网络状态是否为连接状态
						return true;
					}
				} 
			}

		}
		return false;

	}

}
