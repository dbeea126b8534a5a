/*
 * Builds the home screen from the user stored in LoginDB, copying each user field into the
 * BaseApplication globals. It shows a banner ViewPager with one page per bundled drawable, which a
 * Handler runnable advances every TIME ms, with dot indicators kept in step by a page listener. It
 * then fetches the home list and the carousel entries with signed requests that carry userID,
 * pfkey and an RSAUtils signature. List rows and the four tiles open other screens only while a
 * network is connected, always with request code 0. When any of those screens returns,
 * onActivityResult re-reads the user and repeats both requests. onDestroyView stops the runnable
 * and the isStart loop. The home list feeds both the adapter and the row click, and currentPage is
 * written by the scroll thread, mHandler and the page listener.
 */
package com.example.zaowushaonian_android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.BestFoundActivity;
import com.example.zaowushaonian_android.activity.ui.CreationClubActivity;
import com.example.zaowushaonian_android.activity.ui.HomeEducationActivity;
import com.example.zaowushaonian_android.activity.ui.WantListenActivity;
import com.example.zaowushaonian_android.activity.ui.YourTutorActivity;
import com.example.zaowushaonian_android.adapter.MyAdapter;
import com.example.zaowushaonian_android.adapter.ViewPagerAdapter;
import com.example.zaowushaonian_android.brad.Carousel;
import com.example.zaowushaonian_android.brad.Home;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.tpl.MyListView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment implements OnClickListener {
	private View contView;
	private String userID;
	private String pfkey;
	private String isvip;
	private ImageView[] tag;
	private Intent intent;
	/**
	 * Holds the most recent home-data task; each homehttp call replaces it with a new AsyncTask.
	 */
	private AsyncTask<Void, Void, String> task = null;
	/**
	 * Filled by homehttp's onPostExecute and shared by reference with HomeAdapte, so a row
	 * position indexes the same element the click listener reads.
	 */
	private List<Home> home = new ArrayList<Home>();
	/**
	 * carouselhttp appends one Carousel per returned row here; nothing in this class removes
	 * entries.
	 */
	private List<Carousel> carousel = new ArrayList<Carousel>();
	private MyListView lv_home;
	private Context context;
	HomeAdapte homeAdapte;

	// 图片封装为一个数组
	private int[] pics = { R.drawable.p1, R.drawable.p2, R.drawable.p3,
			R.drawable.p4, R.drawable.p5, R.drawable.p6 };

	/**
	 * Has three uses: the scroll thread increments it as the next page index, mHandler case 0 uses
	 * it to count downloaded images, and onPageSelected sets it to the shown page.
	 */
	int currentPage = 0;
	/** 定时任务 */
	private MyThread scrollThread;
	/** 是否进行滚动 */
	private volatile boolean isStart = false;
	private MyAdapter myAdapter;
	private List<ImageView> data;
	/**
	 * Sizes the tag and imageUrl arrays, is the modulus that maps a page to its dot, and is the
	 * number of images mHandler waits for before starting the scroll thread.
	 */
	int imageCount = 6;// 轮播图片数量
	private String[] imageUrl;
	private LinearLayout ll_tag;

	private ViewPager vp;
	RelativeLayout rl_d_1;
	@Override
	public View onCreateView(LayoutInflater inflaters, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		contView = inflaters.inflate(R.layout.b_homepage, container, false);

		// LoginDB is queried through getUser() for every field, so all the values below come from
		// whatever user record is stored at this moment.
		LoginDB loginbd = new LoginDB(context);
		userID = loginbd.getUser().getUserID();
		pfkey = loginbd.getUser().getPfkey();
		isvip = loginbd.getUser().getIsvip();

		/**
		 * 获取的用户ID 写入Application全局
		 */
		BaseApplication.setUserID(loginbd.getUser().getUserID());
		BaseApplication.setPfkey(loginbd.getUser().getPfkey());
		BaseApplication.setLoginTypes(loginbd.getUser().getLoginTypes());
		BaseApplication.setIsvip(loginbd.getUser().getIsvip());
		BaseApplication.setImageurls(loginbd.getUser().getImageurl());
		BaseApplication.setNickName(loginbd.getUser().getNickName());
		BaseApplication.setSex(loginbd.getUser().getSex());
		BaseApplication.setMobile(loginbd.getUser().getMobile());
		
		lv_home = (MyListView) contView.findViewById(R.id.lv_home);

		viewPager = (ViewPager)contView.findViewById(R.id.vp) ;
		ll_tag = (LinearLayout)contView.findViewById(R.id.ll_tag);
		// handler is a static field, so each new view of this fragment replaces the Handler that
		// every instance posts the banner runnable to.
		handler = new Handler();
		
		
		// Must run after viewPager is found, because the listener is attached to it directly.
		initListener() ;

		//动态获取资源文件长度
		int len = pics.length ;
		LayoutInflater inflater = LayoutInflater.from(context) ;
		
		List<View> lists = new ArrayList<View>() ;
		// Inflates one page per entry in pics and sets that drawable as the page background, so
		// six drawables give six pages.
		for(int i = 0  ;  i < len  ; i++){
			View view = inflater.inflate(R.layout.imageview_layout, null) ;
			ImageView imageview = (ImageView)view.findViewById(R.id.imageview);
			imageview.setBackgroundResource(pics[i]) ;
			lists.add(view) ;
		}
		
		// The adapter has to be set before initRunnable, because the runnable reads
		// getAdapter().getCount() each time it fires.
		viewPager.setAdapter(new ViewPagerAdapter(lists)) ;
		initRunnable() ;
		
		// Adds imageCount dots to ll_tag with the first one white, matching page 0.
		creatTag();

		iv_01 = (ImageView) contView.findViewById(R.id.iv_01);
		iv_02 = (ImageView) contView.findViewById(R.id.iv_02);
		iv_03 = (ImageView) contView.findViewById(R.id.iv_03);
		iv_04 = (ImageView) contView.findViewById(R.id.iv_04);

		iv_01.setOnClickListener(this);
		iv_02.setOnClickListener(this);
		iv_03.setOnClickListener(this);
		iv_04.setOnClickListener(this);


		// http请求
		if (isNetworkAvailable(getActivity())) {
			// Both requests run concurrently: homehttp on an AsyncTask and carouselhttp through
			// HttpUtil's callback, so their results can arrive in either order.
			homehttp();
			carouselhttp();
		} else {
			Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG)
					.show();
		}
		// The click position indexes home directly, and the row's categoryCode is passed as
		// home_rid along with its title. Request code 0 makes the return trip refresh the data in
		// onActivityResult.
		lv_home.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (BaseApplication.isNetworkConnected(context)) {
					intent = new Intent(context, HomeEducationActivity.class);
					intent.putExtra("home_rid",
							home.get(position).getCategoryCode());
					intent.putExtra("title", home.get(position).getTitle());
					startActivityForResult(intent, 0);
				} else {
					Toast.makeText(context,"网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});

		return contView;
	}
/**轮播图*/
	class MyThread extends Thread {
		/**
		 * Sends a what=1 message carrying currentPage before each sleep, so the first page is set
		 * at once, then increments currentPage after TIME ms. isStart is volatile, so
		 * onDestroyView setting it false ends the loop after the current sleep.
		 */
		@Override
		public void run() {
			super.run();
			while (isStart) {
				Message message = new Message();
				message.what = 1;
				message.obj = currentPage;
				mHandler.sendMessage(message);
				try {
					Thread.sleep(TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				currentPage++;
			}
		}
	}

	/** 处理消息 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread. A what=0 message carries a downloaded Bitmap, and once
		// imageCount of them have arrived the pager and dots are rebuilt and the scroll thread
		// starts. A what=1 message moves vp to the page index it carries.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Here currentPage counts received images. For example, after the sixth bitmap it
				// equals 6, which is imageCount, so it is reset to 0 and reused as a page index.
				currentPage++;
				Bitmap bitmap = (Bitmap) msg.obj;
				ImageView iv = new ImageView(context);
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setImageBitmap(bitmap);
				data.add(iv);
				if (currentPage == imageCount) {
					currentPage = 0;
					vp.setAdapter(new MyAdapter(data, context));
					// Replaces the tag array and adds another set of dots to ll_tag without
					// removing the existing views.
					creatTag();
					isStart = true;
					scrollThread = new MyThread();
					scrollThread.start();
				}
				break;
			case 1:
				int page = (Integer) msg.obj;
				vp.setCurrentItem(page);
				break;
			default:
				break;
			}
		};
	};

	private void homehttp() {

		/**
		 * 调用首页接口，获取首页数据
		 * 
		 */
		task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// result is null either when the status was not 200 or when any exception was
				// thrown in doInBackground.
				if (result != null) {
					Log.e("result=", "" + result);

					try {
						JSONObject object;
						object = new JSONObject(result);
						// rows is read as a string and then re-parsed, which works whether the
						// server sends a JSON array or a string holding one.
						String rows = object.getString("rows");
						JSONArray list = new JSONArray(rows);
						// Cleared before refilling so a refresh does not duplicate rows. If any of
						// the six keys is missing, JSONException stops the loop, and home keeps
						// only the rows parsed so far with no new adapter set.
						home.clear();
						for (int i = 0; i < list.length(); i++) {
							Home info = new Home();
							JSONObject obj = list.getJSONObject(i);
							Log.e("obj==", "" + obj);
							info.setCategoryCode(obj.getString("categoryCode"));
							info.setTitle(obj.getString("title"));
							info.setIntroduction(obj.getString("introduction"));
							info.setImageurl(obj.getString("imageurl"));
							info.setFlag(obj.getString("flag"));
							info.setCategoryName(obj.getString("categoryName"));

							home.add(info);
						}

						// A new adapter is created on every successful response and wraps the same
						// home list object.
						homeAdapte = new HomeAdapte(context, home);
						lv_home.setAdapter(homeAdapte);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					Toast.makeText(context, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... arg0) {
				// Posts a UTF-8 form with pfkey, userID and sign, and returns the body only on
				// HTTP 200. Any other status or exception yields null, which onPostExecute reports
				// with a toast.
				String result = null;
				String url = Contants.URL_HOME;
				try {
					List<NameValuePair> list = null;
					HttpPost httpPost = new HttpPost(url);
					list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						result = EntityUtils.toString(entity, HTTP.UTF_8);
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

	private class HomeAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Home> list;
		private ImageLoader mImageLoader;

		public HomeAdapte(Context view,List<Home> list) {
			this.myInflater = LayoutInflater.from(view);
			this.context = view;
			this.list = list;
			// Each adapter owns its own ImageLoader, which is created again on every refresh.
			mImageLoader = new ImageLoader(view);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final Home nt = list.get(position);
			ViewHolde holde;
			// Rows are inflated only when no recycled view is offered. Recycled rows reuse the
			// ViewHolde stored in the tag, so findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_home, null);
				holde = new ViewHolde();
				holde.rl_bj = (RelativeLayout) convertView
						.findViewById(R.id.rl_d_1);
				
				holde.tv_zy = (TextView) convertView.findViewById(R.id.tv_bt);
				holde.tv_zz = (TextView) convertView.findViewById(R.id.tv_wh);
				
				holde.iv_tx = (ImageView) convertView.findViewById(R.id.iv_bj);
				convertView.setTag(holde);
			} else {
				holde = (ViewHolde) convertView.getTag();
			}
			
			holde.tv_zy.setText(list.get(position).getTitle());
			holde.tv_zz.setText(list.get(position).getIntroduction());
			

			String path = nt.getImageurl();
			// The full image URL is Contants.ZAOWUSHAONIAN followed by the relative imageurl from
			// the row.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+path,
					holde.iv_tx, false);
			

			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView can refill a recycled row without searching its layout
	 * again.
	 */
	public final class ViewHolde {

		public TextView tv_zy;
		public TextView tv_zz;
		public TextView tv_nr;
		public ImageView iv_tx;
		RelativeLayout rl_bj;
		
	}

	ImageView imageview;
	LayoutInflater inflater;
	ImageView iv_01;
	ImageView iv_02;
	ImageView iv_03;
	ImageView iv_04;

	@Override
	public void onClick(View arg0) {
		// Each of the four tiles opens its own screen with request code 0, and only when
		// isNetworkAvailable reports a connected network; otherwise it shows a toast.
		switch (arg0.getId()) {
		case R.id.iv_01:
			if (isNetworkAvailable(getActivity())) {
				intent = new Intent(context, BestFoundActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.iv_02:
			if (isNetworkAvailable(getActivity())) {
				intent = new Intent(context, YourTutorActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.iv_03:
			if (isNetworkAvailable(getActivity())) {
				intent = new Intent(context, WantListenActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.iv_04:
			if (isNetworkAvailable(getActivity())) {
				intent = new Intent(context, CreationClubActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(context, "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否有可用网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkAvailable(Activity context) {
		// Returns true on the first NetworkInfo in the CONNECTED state. It returns false when the
		// ConnectivityManager or its array is null, or when no entry is connected. The context
		// parameter shadows the field of the same name.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] arrayInfo = cm.getAllNetworkInfo();
			if (arrayInfo != null) {
				for (int i = 0; i < arrayInfo.length; i++) {
					if (arrayInfo[i].getState() == State.CONNECTED) {
						result = true;
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 使用imagepath获取图片
	 * 
	 * @param imagePath
	 */
	private void getImageFromNet(final String imagePath) {
		// Downloads on a new thread with a 10000 ms connect timeout and hands the decoded bitmap
		// to mHandler as what=0. An exception is only logged, so no message is sent and the
		// counter in case 0 stays below imageCount.
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(Contants.ZAOWUSHAONIAN + imagePath);
					Log.e("urliv==", "urliv==" + url);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setRequestMethod("GET");
					con.setConnectTimeout(10000);
					InputStream is = con.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// 将取到的图片交给handler对象进行处理
					Message message = new Message();
					message.what = 0;
					message.obj = bitmap;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 创建标签 */
	protected void creatTag() {
		// Each dot is a 30x20 pixel view with 10 px horizontal and 20 px vertical padding. Only
		// index 0 starts white, so the dots assume the pager is on its first page.
		tag = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			tag[i] = new ImageView(context);
			if (i == 0) {
				tag[i].setBackgroundResource(R.drawable.white_dot);
			} else {
				tag[i].setBackgroundResource(R.drawable.dark_dot);
			}
			tag[i].setPadding(10, 20, 10, 20);
			tag[i].setLayoutParams(new LayoutParams(30, 20));
			ll_tag.addView(tag[i]);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every launch in this fragment uses request code 0, so returning from any of those
		// screens reloads the stored user, updates the globals and refetches both lists.
		if (requestCode == 0) {

			LoginDB loginbd = new LoginDB(context);
			userID = loginbd.getUser().getUserID();
			pfkey = loginbd.getUser().getPfkey();
			isvip = loginbd.getUser().getIsvip();

			/**
			 * 获取的用户ID 写入Application全局
			 */
			BaseApplication.setUserID(loginbd.getUser().getUserID());
			BaseApplication.setPfkey(loginbd.getUser().getPfkey());
			BaseApplication.setLoginTypes(loginbd.getUser().getLoginTypes());
			BaseApplication.setIsvip(loginbd.getUser().getIsvip());
			BaseApplication.setImageurls(loginbd.getUser().getImageurl());
			BaseApplication.setNickName(loginbd.getUser().getNickName());
			BaseApplication.setSex(loginbd.getUser().getSex());
			BaseApplication.setMobile(loginbd.getUser().getMobile());

			homehttp();
			carouselhttp();

		}
	}
	
	/**
	 * 轮播图片
	 */
	
	/** 滚动 */
	private static final int TIME = 5000;
	ViewPager viewPager;
	private Runnable viewpagerRunnable;
	private static Handler handler;
	/**
	 * Moves the banner one page forward and wraps to 0 from the last page. For example, with 6
	 * pages at index 5, 5 + 1 >= 6, so it goes to 0.
	 */
	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {
			
			@Override
			public void run() {
				
				int nowIndex = viewPager.getCurrentItem() ;
				int count = viewPager.getAdapter().getCount() ; 
				
				if(nowIndex + 1  >= count ){
					viewPager.setCurrentItem(0) ;
				}else{
					viewPager.setCurrentItem(nowIndex + 1) ;
				}
				
				// Reposting itself makes the task repeat every TIME ms. The chain stops only when
				// removeCallbacks drops the pending post.
				handler.postDelayed(viewpagerRunnable, TIME) ;
			}
		} ;
		
		//开启定时任务
		handler.postDelayed(viewpagerRunnable, TIME) ;
		
	}
	
	@Override
	public void onDestroyView() {
		// Clears the pending banner post and ends the scroll thread's loop before the view is torn
		// down.
		handler.removeCallbacks(viewpagerRunnable);
		isStart = false;
		super.onDestroyView();
	}
	
	/**
	 * 设置监听器
	 */
	private void initListener() {
		// Status values follow ViewPager's scroll states: 0 is idle, 1 is dragging and 2 is
		// settling. isScrolled is true only when the pager settled after a drag, so an idle state
		// without settling wraps the pager instead.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			boolean isScrolled = false ;
			
			@Override
			public void onPageScrollStateChanged(int status) {
				
				
				switch (status) {
				case 0:
					// Example: on the last of 6 pages, a drag that cannot settle reports 1 then 0
					// with isScrolled false, so the pager jumps to page 0. The same case on page 0
					// jumps to the last page.
					if((viewPager.getCurrentItem() ==viewPager.getAdapter().getCount() - 1)   && !isScrolled ){
						viewPager.setCurrentItem(0) ;
					}else if((viewPager.getCurrentItem() == 0)   && !isScrolled ){
						viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1) ;						
					}
					break;
					
				case 1:
					isScrolled = false ;
					break;
					
				case 2:
					isScrolled = true ;
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position ;
				// With six pages, positions 0 to 5 map directly to dots 0 to 5. tag must already
				// exist, which creatTag in onCreateView ensures.
				int currentIndex = position % imageCount;
				for (int i = 0; i < tag.length; i++) {
					if (i == currentIndex) {
						tag[i].setBackgroundResource(R.drawable.white_dot);
					}else {
						tag[i].setBackgroundResource(R.drawable.dark_dot);
					}
				}
			}
		});
	}
	/**
	 * Sends the same signed parameters as homehttp, but asynchronously through HttpUtil, with the
	 * result delivered to the callback below.
	 */
	private void carouselhttp() {
		String url = Contants.URL_CAROUSEL;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String data) {
				if (data != null) {
					JSONObject object;
					try {
						Log.e("json=", "json="+data);
						// When the body exactly equals either literal JSON string, the user must
						// confirm a dialog. Confirming saves a User with a null logeId, opens
						// LoginActivity and finishes the host activity.
						if(data.equals("{\"pfKey\" : \"4\"}")||data.equals("{\"sign\" : \"4\"}")){
							new AlertDialog.Builder(context).setTitle(R.string.title)
										.setMessage(R.string.conten)
										.setPositiveButton(
												R.string.queren,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														LoginDB loginbd = new LoginDB(
																context);
														User user = new User();
														String logeid = null;
														user.setLogeId(logeid);
														loginbd.saveUser(user);
														Intent intent = new Intent(
																context,
																LoginActivity.class);
														startActivity(intent);
														((Activity) context)
																.finish();
													}
												}).show();
						}else{
						object = new JSONObject(data);
						Log.e("object=", "object="+object);
						String rows = object.getString("rows");
						// The total value is read only to require the key, since a missing "total"
						// throws and skips the whole row loop.
						object.getString("total");
						JSONArray list = new JSONArray(rows);
						imageUrl = new String[imageCount];
						for (int i = 0; i < list.length(); i++) {
						
							Carousel info = new Carousel();
							JSONObject obj = list.getJSONObject(i);
							Log.e("obj==", "" + obj);
							info.setCflag(obj.getString("cflag"));
							info.setCrid(obj.getString("crid"));
							info.setImageurl(obj.getString("imageurl"));
							// Rows are appended to carousel with no clear, so each call adds to
							// what earlier calls stored.
							carousel.add(info);
							
						}
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(String message) {

			}
		});
	}

}
