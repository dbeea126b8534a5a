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
import com.example.zaowushaonian_android.brad.Worksmyxq;
import com.example.zaowushaonian_android.http.Contants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的作品图片浏览：IndividualWorksActivity 以 "iamge" 传来的图片逐页显示，点图片返回。
 */
public class TwomyActivity extends Activity {
	private ViewPager viewPager;
	private TextView isNo, allsize;
	private ArrayList<Worksmyxq> image;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.towmy);
		isNo = (TextView) findViewById(R.id.isNo);
		allsize = (TextView) findViewById(R.id.allsize);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		image = (ArrayList<Worksmyxq>) getIntent().getSerializableExtra("iamge");
		allsize.setText(image.size() + "");

		pd = new ProgressDialog(this);
		pd.setMessage("正在加载图片");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new GetImageTask().execute();
	}

	/** 下载一张图片，失败时返回null */
	private Bitmap getBitmap(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 依次下载全部大图，下载完再建页面 */
	private class GetImageTask extends AsyncTask<Void, Void, List<Bitmap>> {

		@Override
		protected List<Bitmap> doInBackground(Void... params) {
			List<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (int i = 0; i < image.size(); i++) {
				bitmaps.add(getBitmap(Contants.ZAOWUSHAONIAN + image.get(i).getImageurl()));
			}
			return bitmaps;
		}

		@Override
		protected void onPostExecute(List<Bitmap> bitmaps) {
			pd.dismiss();
			List<ImageView> views = new ArrayList<ImageView>();
			for (int i = 0; i < bitmaps.size(); i++) {
				ImageView imageView = new ImageView(TwomyActivity.this);
				imageView.setImageBitmap(bitmaps.get(i));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				views.add(imageView);
			}
			isNo.setText("1");
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					isNo.setText(position + 1 + "");
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			viewPager.setAdapter(new ImagePagerAdapter(views));
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		private List<ImageView> views;

		public ImagePagerAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}
}
