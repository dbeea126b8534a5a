/*
 * Reads a list of picture records from the starting Intent and downloads every picture on a worker
 * thread while a progress dialog shows. It then gives the ViewPager one tappable ImageView per
 * record and keeps a current-of-total counter. layout() is called from onCreate and path() from
 * the worker thread, so subclasses change only the screen and how a record yields its server path.
 * The image field must be set before the task starts, because the task reads it.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.adapter.ViewPagerAdapter;
import com.example.zaowushaonian_android.brad.ProductDetilsInfoDribs;
import com.example.zaowushaonian_android.http.Contants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the bit-by-bit pictures DribsActivity passes under "iamge", as TwoActivity does
 * for GiftActivity; every picture is downloaded before the pager is built, and a tap closes it.
 * TwoallActivity and TwomyActivity show the works' pictures the same way.
 */
public class TwosActivity extends Activity {
	private ViewPager viewPager;
	/**
	 * The item type is left open because each subclass casts items in its own path().
	 */
	private ArrayList<?> image;
	private TextView isNo, allsize;
	private ProgressDialog pd;

	/** The screen's layout, as R.java names it. */
	protected int layout() {
		return R.layout.tows;
	}

	/** One picture's path on the server. */
	protected String path(Object picture) {
		return ((ProductDetilsInfoDribs) picture).getImageurl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		isNo = (TextView) findViewById(R.id.isNo);
		allsize = (TextView) findViewById(R.id.allsize);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// The extra must be an ArrayList, and its items must be the type that path() casts to.
		image = (ArrayList<?>) getIntent().getSerializableExtra("iamge");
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
			// Five seconds covers connecting only; no timeout is set here for reading the body.
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// Only status 200 decodes a picture; the caller adds even a null result, so page i
			// still matches item i of the list.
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
	private class GetImageTask extends AsyncTask<Void, Void, List<Bitmap>> {

		@Override
		protected List<Bitmap> doInBackground(Void... params) {
			List<Bitmap> bitmaps = new ArrayList<Bitmap>();
			for (Object picture : image) {
				// Downloads run one after another in list order, each path prefixed with
				// Contants.ZAOWUSHAONIAN, so the bitmaps keep the list's order.
				bitmaps.add(getBitmap(Contants.ZAOWUSHAONIAN + path(picture)));
			}
			return bitmaps;
		}

		@Override
		protected void onPostExecute(List<Bitmap> bitmaps) {
			List<ImageView> views = new ArrayList<ImageView>();
			// A null bitmap still gets a page, which then shows nothing.
			for (Bitmap bitmap : bitmaps) {
				ImageView imageView = new ImageView(TwosActivity.this);
				imageView.setImageBitmap(bitmap);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击图片关闭
						finish();
					}
				});
				views.add(imageView);
			}
			isNo.setText("1");
			// The dialog closes only here, after every download has finished or failed.
			pd.dismiss();
			viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// position is zero-based, so the second page shows 2.
					isNo.setText(position + 1 + "");
				}
			});
			viewPager.setAdapter(new ViewPagerAdapter(views));
		}
	}
}
