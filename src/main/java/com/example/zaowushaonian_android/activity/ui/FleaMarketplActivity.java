package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.nuit.PublicWay;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布闲置物品：标题、描述和从手机选的图片（file1、file2…）一起提交到 URL_ADDFLEA。
 */
public class FleaMarketplActivity extends Activity implements View.OnClickListener {
	private static final int PICK_IMAGE = 1;
	private ImageView iv_fh;
	private TextView fabiao_a;
	private EditText et_bt, et_nr;
	private GridView noScrollgridview;
	private PictureAdapter pictureAdapter;
	/** 选中的图片，先复制到缓存目录再上传 */
	private List<File> files = new ArrayList<File>();
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private String userID, pfkey, title, content;
	private Dialog pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fleaadd);
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		fabiao_a = (TextView) findViewById(R.id.fabiao_a);
		et_bt = (EditText) findViewById(R.id.et_bt);
		et_nr = (EditText) findViewById(R.id.et_nr);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		iv_fh.setOnClickListener(this);
		fabiao_a.setOnClickListener(this);
		pictureAdapter = new PictureAdapter();
		noScrollgridview.setAdapter(pictureAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是“添加图片”
				if (position == bitmaps.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, PICK_IMAGE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.fabiao_a:
			if (BaseApplication.isNetworkConnected(this)) {
				title = et_bt.getText().toString().trim();
				content = et_nr.getText().toString().trim();
				if (title.equals("")) {
					Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else if (content.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else if (files.isEmpty()) {
					Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					pb.show();
					http_fb();
				}
			} else {
				Toast.makeText(this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				File file = copyToFile(data.getData());
				files.add(file);
				bitmaps.add(thumbnail(file));
				pictureAdapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 把选中的图片复制到缓存目录，上传时按文件提交 */
	private File copyToFile(Uri uri) throws IOException {
		File file = new File(getCacheDir(), "flea_" + System.currentTimeMillis() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		return file;
	}

	/** 缩小到约200像素宽的预览图 */
	private Bitmap thumbnail(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = Math.max(1, options.outWidth / 200);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** 发布 */
	private void http_fb() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("title", title);
		requestParams.put("content", content);
		try {
			for (int i = 0; i < files.size(); i++) {
				requestParams.put("file" + (i + 1), files.get(i));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtil.httpclient(Contants.URL_ADDFLEA, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					try {
						if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(FleaMarketplActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											LoginDB loginbd = new LoginDB(FleaMarketplActivity.this);
											User user = new User();
											user.setLogeId(null);
											loginbd.saveUser(user);
											Intent intent = new Intent(FleaMarketplActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						} else {
							JSONObject object = new JSONObject(json);
							String flag = object.getString("flag");
							String msg = object.getString("msg");
							if (flag.equals("1")) {
								Toast.makeText(FleaMarketplActivity.this, msg, Toast.LENGTH_SHORT).show();
								// 列表页打开本页时不等结果，这里重开列表页（清掉旧的）让新物品显示出来
								Intent intent = new Intent(FleaMarketplActivity.this, FleaMarketActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
							if (flag.equals("4")) {
								Toast.makeText(FleaMarketplActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FleaMarketplActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(FleaMarketplActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 已选图片的预览，末尾一格“添加图片”（满 PublicWay.num 张时不再显示） */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bitmaps.size() < PublicWay.num ? bitmaps.size() + 1 : bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return position < bitmaps.size() ? bitmaps.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int size = (int) (80 * getResources().getDisplayMetrics().density);
			if (position == bitmaps.size()) {
				TextView add = new TextView(FleaMarketplActivity.this);
				add.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				add.setGravity(Gravity.CENTER);
				add.setBackgroundColor(0xFF607D8B);
				add.setTextColor(0xFFFFFFFF);
				add.setText("添加图片");
				return add;
			}
			ImageView iv = new ImageView(FleaMarketplActivity.this);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(bitmaps.get(position));
			return iv;
		}
	}
}
