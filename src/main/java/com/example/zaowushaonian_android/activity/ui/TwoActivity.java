/*
 * Full-screen pager of the product images passed in the "iamge" extra. onCreate shows a progress
 * dialog and starts GetImageTasl, which downloads one image per run. onPreExecute reads the
 * small-image URL at index i, doInBackground fetches and decodes it into that item's bitmap and
 * increments i, and onPostExecute starts another task until i reaches the list size. It then
 * builds one ImageView per item, each finishing the activity when tapped, and hands them to the
 * pager through MyAdapter. A page listener keeps the label isNo one-based.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.ProductDetilsInfo;
import com.example.zaowushaonian_android.http.Contants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class TwoActivity extends Activity implements ViewPager.OnPageChangeListener{
	private ImageView[] mImageViews;
	

	
	/* 当前正在下载的图片位置 */  
	private int i = 0;   	   
	static URL myFileUrl = null ; 
	static Bitmap bitmap = null;
	private ViewPager viewPager;
	/**
	 * Items from the intent; each receives its bitmap through setBt as its download finishes.
	 */
	private ArrayList<ProductDetilsInfo> image ;
	private int[] imgIdArray;
	private Context context;
	private TextView isNo,allsize;
	int width,height;
	private String taskURL;
	private ProgressDialog pd;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.tow); 
		context = this;
		isNo = (TextView) findViewById(R.id.isNo);
		allsize = (TextView) findViewById(R.id.allsize);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		
		image = (ArrayList<ProductDetilsInfo>) getIntent().getSerializableExtra("iamge");
		Log.e("image00=", "image00--"+image);
		
		// allsize shows the total count beside the current-page label isNo.
		allsize.setText(image.size()+"");
		
		pd = new ProgressDialog(context);
		pd.setMessage("正在加载图片");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Starts the chain of tasks; each task handles one index.
		new GetImageTasl().execute();
		
		WindowManager wm = this.getWindowManager();  
		
		width = wm.getDefaultDisplay().getWidth();  
		height = wm.getDefaultDisplay().getHeight(); 
		
		Log.e("width=", width+"");
		Log.e("height=", height+"");
	}
	  
	
	/**
	 * Returns null when getImage returns null. BitmapFactory.decodeByteArray also returns null for
	 * bytes it cannot decode.
	 */
	public Bitmap returnBitMap(String url) throws Exception{
		Bitmap bitmap = null; 
		byte[] data = getImage(url);
		if (data!=null) {
			 bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);//生成位图
		}else {
			
			// This runs on the worker thread inside doInBackground, so the toast is shown on
			// the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
				}
			});
		} 
	  return bitmap;
	}
	/**
	 * Uses a 5-second connect timeout and returns the bytes only on status 200. For error statuses
	 * HttpURLConnection's getInputStream throws, and the exception reaches the catch in
	 * doInBackground.
	 */
	public byte[] getImage(String path) throws Exception{    
	    URL url = new URL(path);    
	    HttpURLConnection conn = (HttpURLConnection)url.openConnection();    
	    conn.setConnectTimeout(5*1000);   
	    conn.setRequestMethod("GET");    
	    InputStream inStream = conn.getInputStream();  //通过输入流获取图片数据     
	    if(conn.getResponseCode() == 200){
	        return readStream(inStream);  //得到图片的二进制数据     
	    }    
	    return null ;   
	}  
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
	 */
	public byte[] readStream(InputStream inStream) throws Exception{  
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];   
	    int len = 0;    
	    while((len = inStream.read(buffer)) != -1){  
	        outStream.write(buffer, 0, len);    
	    }
	    outStream.close(); 
	    inStream.close();  
	    return outStream.toByteArray();
	}
	
	private class GetImageTasl extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and captures the URL for the current i.
			taskURL = image.get(i).getSmallImageurl();
			Log.e("taskURL=", "taskURL=="+taskURL);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The stored URL is a path, prefixed here with the server base.
				image.get(i).setBt(returnBitMap(Contants.ZAOWUSHAONIAN + taskURL));
				Log.e("image=", "image=="+image);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// i moves forward after a failed download too, which leaves that page's bitmap null.
			i = i+1;
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// For example, with 3 images three tasks run in sequence, i reaches 3 after the third,
			// and only then is the pager built.
			if (i == (image.size())) {
				viewPager = (ViewPager) findViewById(R.id.viewPager);
				mImageViews = new ImageView[image.size()];

				// This loop variable hides the field i, so the download index is not changed here.
				for(int i=0; i<mImageViews.length; i++){   
					ImageView imageView = new ImageView(context);   
					mImageViews[i] = imageView;    	

					// Page 0 is shown first, so the label starts at "1".
					isNo.setText("1");
					imageView.setImageBitmap(image.get(i).getBt());
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				pd.dismiss();
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// arg0 is zero-based; selecting index 2 shows "3".
						isNo.setText(arg0+1+"");
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				
				// The adapter gets the same array as mImageViews, which destroyItem also indexes.
				viewPager.setAdapter(new MyAdapter(mImageViews));
				
			} else {
				new GetImageTasl().execute();
			}

		}

	}
/**
 * Serves a fixed array of views. instantiateItem returns the view itself, so isViewFromObject is
 * an identity check.
 */
public class MyAdapter extends PagerAdapter{

	private ImageView[] Views;
	public MyAdapter(ImageView[] views) {
		Views = views;
	}
     
    @Override   
    public int getCount() {    
        return Views.length;
    }    
  
    @Override   
    public boolean isViewFromObject(View view, Object object) {   
        return view==object;
    }    
    @Override   
    public void destroyItem(View container, int position,    
            Object object) {    
         
        ((ViewPager)container).removeView(Views[position]);
       ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
    }  
    /**   
     * 载入当前position对应的图片   
     */    
    @Override   
    public Object instantiateItem(ViewGroup container, int position) {    
       ((ViewPager) container).addView(Views[position]);
		// Adds the prebuilt view for this position to the pager and returns it as the page key.
		return Views[position];
    }   
}


/**
 * The activity's own listener methods do nothing; page changes are handled by the listener set in
 * onPostExecute.
 */
public void onPageScrollStateChanged(int arg0) {

	}
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		
	}

}
