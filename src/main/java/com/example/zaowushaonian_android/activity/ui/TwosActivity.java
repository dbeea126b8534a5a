package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.ProductDetilsInfoDribs;
import com.example.zaowushaonian_android.http.Contants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Pages through the bit-by-bit pictures DribsActivity passes under "iamge", as TwoActivity does
 * for GiftActivity; every picture is downloaded before the pager is built.
 */
public class TwosActivity extends Activity {
	private ViewPager viewPager;
	private ArrayList<ProductDetilsInfoDribs> image;
	private ImageView[] mImageViews;
	private TextView isNo, allsize;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tows);
		isNo = (TextView) findViewById(R.id.isNo);
		allsize = (TextView) findViewById(R.id.allsize);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		image = (ArrayList<ProductDetilsInfoDribs>) getIntent().getSerializableExtra("iamge");
		allsize.setText(image.size() + "");

		pd = new ProgressDialog(this);
		pd.setMessage("正在加载图片");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new GetImageTask().execute();
	}

	// 下载一张图片，失败时返回null
	private Bitmap getBitmap(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Downloads every picture off the main thread, then builds one page per picture.
	 */
	private class GetImageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for (ProductDetilsInfoDribs info : image) {
				info.setBt(getBitmap(Contants.ZAOWUSHAONIAN + info.getImageurl()));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mImageViews = new ImageView[image.size()];
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(TwosActivity.this);
				imageView.setImageBitmap(image.get(i).getBt());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击图片关闭
						finish();
					}
				});
				mImageViews[i] = imageView;
			}
			isNo.setText("1");
			pd.dismiss();
			viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					isNo.setText(position + 1 + "");
				}
			});
			viewPager.setAdapter(new MyAdapter(mImageViews));
		}
	}

	public class MyAdapter extends PagerAdapter {
		private ImageView[] views;

		public MyAdapter(ImageView[] views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views[position]);
			return views[position];
		}
	}
}
