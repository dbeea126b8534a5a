/*
 * Shows a screen with an auto-advancing banner built from six bundled drawables, dot indicators
 * under it, a list of topics fetched by a signed POST, and two shortcut images. onCreate first
 * shows a loading dialog and reads the user id and key. It then builds the banner pages, starts
 * the 3-second advance loop on the static handler, adds the dots, and fires the carousel request
 * and the topic request, which run independently. The topic task's onPostExecute closes the
 * loading dialog and refills club, which the list adapter and the item-click handler both read by
 * position. onDestroy removes the pending banner runnable and clears isStart so both timed loops
 * stop.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.adapter.MyAdapter;
import com.example.zaowushaonian_android.adapter.ViewPagerAdapter;
import com.example.zaowushaonian_android.brad.Carousels;
import com.example.zaowushaonian_android.brad.Club;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.tpl.MyGridView;
import com.example.zaowushaonian_android.tpl.MyListView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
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
 * 选话题
 *
 */
public class CreationClubActivity extends Activity implements View.OnClickListener {

	MyGridView gv_club;
	MyListView lv_club;
	ViewPager viewPager; 
	ViewPager viewpager;
	RelativeLayout rl_tz;
	private LinearLayout ll_tag;
	ImageView iv_fh,iv_01,iv_02;
	/**
	 * Static, so it is replaced by each new onCreate; initRunnable and onDestroy both go through
	 * it.
	 */
	private static Handler handler;
	private Runnable viewpagerRunnable;
	/**
	 * Delay in milliseconds between automatic banner page changes.
	 */
	private static final int TIME = 3000;
	private Intent intent;
	private AsyncTask<Void, Void, String> task = null;
	private String pfkey,userID;
	private Dialog pb;
	/**
	 * Filled by http_club and handed by reference to ClubAdapte, so the list rows and the click
	 * positions index the same data.
	 */
	private List<Club> club = new ArrayList<Club>();
	/**
	 * One banner page per drawable; its six entries match s = 6 used for the dots and for position
	 * % s.
	 */
	private int[] pics = { R.drawable.p1, R.drawable.p2,
			R.drawable.p3, R.drawable.p4, R.drawable.p5, R.drawable.p6,
	};
	ClubAdapte clubAdapte;
	private List<Carousels> carousel = new ArrayList<Carousels>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_creation);
		// This dialog is dismissed only in http_club's onPostExecute, so it stays up until the
		// topic request ends, whether it succeeds or fails.
		pb=Z_PopuWindou.createLoadingDialog(CreationClubActivity.this, "");
		pb.show();
		 // Both requests send these two values plus a sign derived from them by RSAUtils.getSign.
		 userID=BaseApplication.getUserID();
		 pfkey=BaseApplication.getPfkey();
		lv_club=(MyListView)findViewById(R.id.lv_club);
		
		iv_fh=(ImageView)findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		iv_01=(ImageView)findViewById(R.id.iv_01_club);
		iv_02=(ImageView)findViewById(R.id.iv_02_club);
		iv_01.setOnClickListener(this);
		iv_02.setOnClickListener(this);
		viewPager=(ViewPager)findViewById(R.id.vp_club);
		ll_tag=(LinearLayout)findViewById(R.id.ll_tag_club);
		
		// Must exist before initRunnable posts to it.
		handler = new Handler();
		
		initListener();

		int len = pics.length;
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> lists = new ArrayList<View>();
		for (int i = 0; i < len; i++) {
			View view = inflater.inflate(R.layout.imageview_layout_club, null);
			ImageView imageview = (ImageView) view
					.findViewById(R.id.imageview_club);
			imageview.setBackgroundResource(pics[i]);
			lists.add(view);
		}
		// The adapter must be set before initRunnable, because the runnable reads
		// getAdapter().getCount().
		viewPager.setAdapter(new ViewPagerAdapter(lists));
		initRunnable();
		
		creatTag();
		
		carouselhttp(); //轮播
		
		http_club();
		
		// position indexes club directly, which works because ClubAdapte shows club in list order.
		lv_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				if(BaseApplication.isNetworkConnected(CreationClubActivity.this)){
					intent=new Intent(CreationClubActivity.this,CreationClubHtActivity.class);
					intent.putExtra("rid", club.get(position).getRid());
					intent.putExtra("title", club.get(position).getTitle());
					startActivityForResult(intent, 0);
			}else{
					Toast.makeText(CreationClubActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
			}
			}
		});
	
	
	}
	/**
	 * 话题
	 */
	private void http_club() {
		task = new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
			    // Dismissed before the null check, so the dialog also closes when the request
			    // failed.
			    pb.dismiss();
				if (result != null) {
					Log.e("result11=", ""+result);
			           try {
			        	   // The body must be a top-level JSON array whose elements each carry
			        	   // expertName, title, rid and imageurl; one missing key throws
			        	   // JSONException, and the adapter is then left unset.
			        	   JSONArray list = new JSONArray(result);
			        	   // Clearing first keeps a repeated call from duplicating rows.
			        	   club.clear();
			               for (int i = 0; i < list.length(); i++) {
			            	   Club info = new Club();
			            	   JSONObject obj= list.getJSONObject(i);
			            	   Log.e("obj==", ""+obj);
			            	   info.setExpertName(obj.getString("expertName"));
			            	   info.setTitle(obj.getString("title"));
			            	   info.setRid(obj.getString("rid"));
			            	   info.setImageurl(obj.getString("imageurl"));
			            	   club.add(info);
			           }
			               clubAdapte=new ClubAdapte(CreationClubActivity.this,club);
							lv_club . setAdapter(clubAdapte);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				} else {
					Toast.makeText(CreationClubActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				// Stays null unless the status is 200 and the body is read, which makes
				// onPostExecute show the failure toast.
				String result = null;
				String url = Contants.URL_TOPICELB;
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>(); 
					list.add(new BasicNameValuePair("pfkey",pfkey));
					list.add(new BasicNameValuePair("userID",userID));
					list.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));
					// Parameters are sent form-encoded in UTF-8; the sign is computed from userID
					// and pfkey, the same way as in carouselhttp.
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(),"UTF-8");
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
	 * 轮播
	 */
	private void carouselhttp() {
		final String url =Contants.URL_CAROUSEL;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey",pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign",RSAUtils.getSign(userID, pfkey));
		Log.e("requestParams==", ""+requestParams);
		HttpUtil.httpclient(url,requestParams,new HttpHandler(){
			
			@Override
			public void onSuccess(String json) {
				if (json != null) {
					try {
						Log.e("json=", "json="+json);
						// An exact, whitespace-sensitive match against either literal body is
						// handled as a rejected login instead of as data.
						if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
							
							new AlertDialog.Builder(CreationClubActivity.this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {// 确定
											// Saves a User whose login id is null, then opens
											// LoginActivity and finishes this screen.
											LoginDB loginbd = new LoginDB(CreationClubActivity.this);
											User user = new User();
											user.setLogeId(null);
											loginbd.saveUser(user);
											Intent intent = new Intent(CreationClubActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										}
							}).show();
						
					} else {
	
						// Otherwise the body must be an object whose rows value is JSON array
						// text; total is read only so that a missing key throws.
						JSONObject object = new JSONObject(json);
						Log.e("object=", "object="+object);
						String rows=object.getString("rows");
						object.getString("total");
						JSONArray list = new JSONArray(rows);
						// Sized by at least s (6) and at least list.length, so every row fits;
						// fewer rows leave trailing nulls.
						imageUrl=new String[Math.max(s, list.length())];
						for (int i = 0; i < list.length(); i++) {
							Carousels info = new Carousels();
							JSONObject obj= list.getJSONObject(i);
							Log.e("obj==", ""+obj);
							info.setCflag(obj.getString("cflag"));
						    info.setCrid(obj.getString("crid"));
						    info.setImageurl(obj.getString("imageurl"));
						    // carousel is appended to without being cleared, so repeated calls
						    // accumulate entries.
						    carousel.add(info);
						    imageUrl[i]=obj.getString("imageurl");
						}
					}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CreationClubActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			
			// Failures are ignored: no message is shown and the banner keeps its bundled pictures.
			@Override
			public void onFailure(String mStrResult) {
				
	
				
			}
		});
	
	
	}
	private void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Set when a drag reaches the settling state, meaning the page actually moved; cleared
			// when a new drag starts.
			boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int status) {
				// 0, 1 and 2 are ViewPager's idle, dragging and settling scroll states.
				switch (status) {
				case 0:
					// Wrap on manual swipes: if the pager goes idle on the last page and the drag
					// never settled, it jumps to page 0. Example: with 6 pages, dragging left on
					// index 5 snaps back with no settle, so the pager moves to 0. The same happens
					// in reverse at page 0.
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1 && !isScrolled) {
						viewPager.setCurrentItem(0);
					} else {
						if (viewPager.getCurrentItem() == 0 && !isScrolled) {
							viewPager.setCurrentItem(viewPager.getAdapter()
									.getCount() - 1);
						}
					}
					break;
				case 1:
					isScrolled = false;
					break;
				case 2:
					isScrolled = true;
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
				
				// n is shared with mHandler and MyThread as the current page index.
				n=position;
				// With 6 pages and s = 6, the dot index equals the page index; the modulus keeps
				// it in range if there are more pages than dots.
				int currentIndex = position % s;
				for (int i = 0; i < tag.length; i++) {
					if(i==currentIndex){
						tag[i].setBackgroundResource(R.drawable.white_dot);
					}else{
						tag[i].setBackgroundResource(R.drawable.dark_dot);
					}
				}
			}

		});

	}
	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {

				int nowIndex = viewPager.getCurrentItem();
				int count = viewPager.getAdapter().getCount();
				// Advance one page, wrapping at the end. Example: count 6 and index 5 gives 6 ≥ 6,
				// so it goes back to 0.
				if (nowIndex + 1 >=count) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(nowIndex + 1);
				}
				// Reposting itself keeps the loop running until onDestroy removes the callback.
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	@Override
	protected void onDestroy() {
		// Without this the static handler would keep running the runnable against a destroyed
		// activity.
		handler.removeCallbacks(viewpagerRunnable);
		// Ends the while loop in MyThread once its current sleep finishes.
		isStart=false;
		super.onDestroy();
	}
	
	
	/**
	 * Binds each Club to an a_club row. list is the same object as the activity's club field.
	 */
	private class ClubAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private ImageLoader mImageLoader;

		public ClubAdapte(Context view ,List<Club> list ){
			this .myInflater = LayoutInflater.from(view);
			this.context = view;
			this.list = list ;
			mImageLoader = new ImageLoader(view);
		} 
		private List<Club> list;
		public int getCount() {
			return list.size();
		}
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			Club nt = list.get(position);
			ViewHolde holder;
			// Inflates and looks up the child views only for new rows; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_club, null);
				holder = new ViewHolde();
				holder.tv_tite=(TextView)convertView.findViewById(R.id.tv_tite);
				holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
				holder.iv_tx=(ImageView)convertView.findViewById(R.id.iv_bj);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolde) convertView.getTag();
			} 
			
			holder.tv_tite.setText(list.get(position).getTitle());
			holder.tv_name.setText("帮助专家："+list.get(position).getExpertName());
				String path  = nt.getImageurl();
				// The full image address is Contants.ZAOWUSHAONIAN followed by the relative path
				// from the response.
				mImageLoader.DisplayImage( Contants.ZAOWUSHAONIAN +path, holder.iv_tx, false);
			return convertView;
		}
	}
	/**
	 * Caches the three row views so getView looks each one up only once per inflated row.
	 */
	public  final class ViewHolde {
		 public TextView tv_tite;
		 public TextView tv_name;
		 public ImageView iv_tx;
		}
	
	
	private List<ImageView> data;
	private String[] imageUrl;
	
	private ViewPager vp;
	private MyAdapter myAdapter;
	private MyThread t;
	private volatile boolean isStart=false;
	private ImageView[] tag;
	/**
	 * s is the dot count and the modulus for the dot index; n is the page or image counter shared
	 * by onPageSelected, mHandler and MyThread.
	 */
	int s=6;
	int n=0;

	/**
	 * The back image finishes the activity; the other two open their screens only when
	 * isNetworkAvailable reports a connection.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.iv_01_club:
			if (isNetworkAvailable(this)) {
				intent = new Intent(this, IndividualWorksActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.iv_02_club://跳到闲置物品
			if (isNetworkAvailable(this)) {
				intent = new Intent(this, FleaMarketActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		
	}
	//检查网络是否可用
	public boolean isNetworkAvailable(Activity activity)
	{
	    Context context = activity.getApplicationContext();
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);

	    if (connectivityManager == null)
	    {
	        return false;
	    }
	    else
	    {
	        // 获取网络连接管理的对象
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

	        if (networkInfo != null && networkInfo.length > 0)
	        {
	            for (int i = 0; i < networkInfo.length; i++)
	            {
	                // 判断当前网络状态是否为连接状态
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
	 * Downloads and decodes one image on a new thread, then hands the bitmap to mHandler as what =
	 * 0, because views may only be changed on the main thread. Any exception is printed and
	 * nothing is sent.
	 */
	private void getImageFromNet(final String imagePath) {
		new Thread(){
			
			public void run() {
				
				try {
					URL url = new URL(Contants.ZAOWUSHAONIAN+imagePath);
					Log.e("urliv==", "urliv=="+url);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("GET");
					// Only the connect phase has a 10-second timeout.
					con.setConnectTimeout(10 * 1000);
					InputStream is = con.getInputStream();// 拿到图片的输入流
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					
					Message message = new Message();
					message.what=0;
					message.obj=bitmap;
					mHandler.sendMessage(message);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * what = 0 collects downloaded images until s have arrived, then installs them in vp, builds
	 * the dots and starts MyThread; what = 1 moves vp to the page in obj.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Counts arrivals. Example: the sixth image makes n == 6 == s, so n resets to 0
				// before the pager is built.
				n++;
				Bitmap bitmap = (Bitmap) msg.obj;
				final ImageView iv=new ImageView( CreationClubActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(bitmap);
				data.add(iv);
				if(n==s){
					n=0;
					vp.setAdapter(new MyAdapter(data, CreationClubActivity.this));
					creatTag();	
					isStart=true;
					t=new MyThread();
					t.start();
				}
			
				break;
			case 1:
				int page=(Integer)msg.obj;
				vp.setCurrentItem(page);
			break;
			
			default:
				break;
			}
		}
	};
	/**
	 * Each call makes a new array of s dots and appends them to ll_tag; only the first starts
	 * white.
	 */
	protected void creatTag() {
		tag=new ImageView[s];
		for (int i = 0; i < s; i++) {
			tag[i]=new ImageView(this);
			if(i==0){
				tag[i].setBackgroundResource(R.drawable.white_dot);
			}else{
				tag[i].setBackgroundResource(R.drawable.dark_dot);
			}
			tag[i].setPadding(10, 20, 10, 20);
			// Each dot gets a layout of 30 by 20 pixels with 10 px of padding on the sides and 20
			// px on top and bottom.
			tag[i].setLayoutParams(new ViewGroup.LayoutParams(30,20));
			ll_tag.addView(tag[i] );
			
		}
	}
	
	
	/**
	 * While isStart is true, it posts the current n as a what = 1 page change, sleeps 3 seconds,
	 * then increments n. Because it posts through mHandler, the pager is only changed on the main
	 * thread.
	 */
	class MyThread extends Thread{
		@Override
		public void run() {
			super.run();
				while (isStart) {
					Message message = new Message();
					message.what =1;
					message.obj=n;
					mHandler.sendMessage(message);
				try {
						Thread.sleep(3000);
						} catch (InterruptedException e) {
						e.printStackTrace();
						}
				n++;
			}
		}
	}
	

}
