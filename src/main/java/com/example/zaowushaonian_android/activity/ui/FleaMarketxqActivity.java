/*
 * Shows one market post with its comment thread, and lets the user comment, reply, or delete their
 * own comment. onCreate starts two background POST requests. One fills the author, date, title,
 * text, avatar and images; the other builds the comment list, in which every row holds a nested
 * list of that comment's replies. A single image goes into one ImageView; with two or more, every
 * image is downloaded and passed to mHandler, and once all have been counted they go into a
 * ViewPager that MyThread advances every three seconds. A comment click or a reply long press
 * stores the reply target in replyMode, plrid, hfrid and hfname; the send icon reads these to pick
 * one of three submit calls, and each successful submit or delete reloads the comment list.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.adapter.MyAdapter;
import com.example.zaowushaonian_android.brad.Fieaht;
import com.example.zaowushaonian_android.brad.Flealb;
import com.example.zaowushaonian_android.brad.Fleaxq;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

/**
 * Implements View.OnClickListener for the back arrow and the send icon; the list rows use their
 * own anonymous listeners. AsyncTask results arrive in onPostExecute and downloaded images arrive
 * through mHandler, both on the UI thread.
 */
public class FleaMarketxqActivity extends Activity implements View.OnClickListener{
	private TextView tv_flea_name,tv_flea_time,tv_neirong,tv_piuglun,tv_title;
	private ImageView iv_fh;
	XCRoundRectImageView iv_tx;
	MyListView lv_flea_pllb;
	/**
	 * task, tasks and taskw hold the detail request, the new-comment request and the comment-list
	 * request. Each is reassigned whenever its method runs, so a field refers only to the latest
	 * task.
	 */
	private AsyncTask<Void, Void, String> task = null;
	private AsyncTask<Void, Void, String> tasks = null;
	private AsyncTask<Void, Void, String> taskw = null;
	private String nickName,flag,titles,contents,msg;
	private String  createTime,replys,imageurl,content;
	/**
	 * Post id from the intent extra "flea_rid". It is sent as "rid" for the detail request and as
	 * "mrid" when listing or adding comments.
	 */
	String rid;
	String mrid;
	String userID,pfkey;
	private List<Fleaxq> fleaxq=new ArrayList<Fleaxq>();
	/**
	 * Top-level comments in server order. A row position in lv_flea_pllb indexes this list
	 * directly, both in the item click and in ChannelsClubAdapte.
	 */
	private List<Flealb> channelsclud=new ArrayList<Flealb>();
	//进度条
	private Dialog loadingDialog;
	//数据参数
	private Intent intent;
	private ImageView iv_fs;
	EditText et_bepuin;
	/**
	 * Replies of the comment currently being parsed. A fresh list is made for each comment and
	 * then appended to apist.
	 */
	private ArrayList<Fieaht> apis;
	
	ChannelsClubAdapte channelsClubAdapte;
	/**
	 * One reply list per comment, index-aligned with channelsclud, because
	 * ChannelsClubAdapte.getView reads apist.get(position) for each row position.
	 */
	private ArrayList<ArrayList<Fieaht>> apist=new ArrayList<ArrayList<Fieaht>>();
	/**
	 * Collects every parsed reply and is handed to ChannelsClubAdapte as its second list; the rows
	 * themselves read apist.
	 */
	private List<Fieaht> apists=new ArrayList<Fieaht>();
	/**
	 * Both fields are overwritten for each row that getView binds, so they refer to the row bound
	 * last.
	 */
	MyListView club_item_listView;
	GridViewFleaAdapter gridViewFleaAdapter;
	String hfrid,plrid,hfname;
	
	/**
	 * Set to 0 by a comment click and to 1 by a reply long press, then back to 2 after a
	 * successful reply of either kind; onClick reads it to choose the submit call.
	 */
	int replyMode = 2;/**提交回复，0代表提交评论，1代表提交回复的回复，2发表评论*/
	/**
	 * Raised once for each kind-0 message, including messages with no bitmap, so it reaches
	 * imageCount even when downloads fail.
	 */
	int loadedImageCount = 0;/**计数，已经读到集合中的图片张数*/
	/**
	 * Written by onPageSelected on the UI thread and incremented by MyThread, so the slide show
	 * continues from the page the user last landed on.
	 */
	int currentPage = 0;/**当前页数*/
	private MyThread slideThread;/**轮播的线程*/
	/**
	 * volatile because MyThread reads it in its loop while the UI thread writes it in
	 * onPageScrollStateChanged and onDestroy. Once the loop sees false, the thread ends.
	 */
	private volatile boolean isStart = false;/**标识开启了轮播线程*/
	private List<ImageView> data;/**装单个图像的集合*/
	private ImageView[] tag;/**底部动态加载的小点*/
	/**
	 * Full-size image paths from mibList, in response order. initListener downloads each one with
	 * the Contants.ZAOWUSHAONIAN prefix.
	 */
	private String imageUrl[];
	private ViewPager vp;/**viewpager*/
	private LinearLayout ll_tag;
	private MyAdapter myAdapter;
	private String firstImageUrl;
	private ImageView ivp_fiea;
	/**
	 * rl_tp holds the single ImageView ivp_fiea, and rl_tps holds the pager and its dots. When
	 * mibList has entries, gethttp makes one of them visible and hides the other.
	 */
	RelativeLayout rl_tps,rl_tp;
	/**
	 * Number of mibList entries. It sizes imageUrl and tag, is the target for loadedImageCount,
	 * and is the modulus for the dot index.
	 */
	int imageCount;
	/**
	 * Id of the comment whose deletion was confirmed; deleteComment sends it as "rid".
	 */
	private String plsrid;
	String total = "";
	
	/**
	 * Created on the main thread, so its messages run there. Kind 0 carries one bitmap from
	 * getImageFromNet, or null when that download failed; kind 1 carries a page index from
	 * MyThread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				loadedImageCount++;
				Bitmap bm = (Bitmap) msg.obj;
				ImageView iv = new ImageView(FleaMarketxqActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageBitmap(bm);
				
				data.add(iv);
				
				// The pager is only built once every download has arrived or failed; a failed one
				// shows an empty page. Images are added in arrival order, not in URL order.
				if (loadedImageCount == imageCount) {
					vp.setAdapter(new MyAdapter(data,
							FleaMarketxqActivity.this));
					// creatTag adds one dot per image to ll_tag, with dot 0 lit to match the first
					// page of the new adapter.
					creatTag();
					/*开启轮播线程*/
					isStart = true;
					// The slide thread starts only here, when the count reaches imageCount. Its
					// first message sends the current page before any increment.
					slideThread = new MyThread();
					slideThread.start();
				}
				break;
			case 1:
				// This local shadows the currentPage field; it holds the value MyThread captured
				// when it built the message.
				int currentPage=(Integer)msg.obj;
				vp.setCurrentItem(currentPage);
				break;
				
			}
		}
	};

	/**
	 * Reads the post id and comment count from the intent, wires the views, then starts the detail
	 * and comment-list requests together. The loading dialog shown here is closed by whichever
	 * onPostExecute runs first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fleaxq);
		intent=getIntent();
		rid=intent.getStringExtra("flea_rid");
		// The comment count from the intent is shown until the list response replaces it with its
		// "total".
		replys=intent.getStringExtra("replys");
		
		// userID and pfkey, together with the sign derived from them, go into every request on
		// this screen.
		userID=BaseApplication.getUserID();
		pfkey=BaseApplication.getPfkey();
		loadingDialog=Z_PopuWindou.createLoadingDialog(this, "");
		loadingDialog.show();
		iv_fh=(ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		/*数据*/
		lv_flea_pllb=(MyListView) findViewById(R.id.lv_flea_pllb);
		tv_flea_name=(TextView) findViewById(R.id.tv_flea_name);
		tv_flea_time=(TextView) findViewById(R.id.tv_flea_time);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_neirong=(TextView) findViewById(R.id.tv_neirong);
		tv_piuglun=(TextView) findViewById(R.id.tv_piuglun);
		tv_piuglun.setText("评论("+replys+")");
		iv_tx=(XCRoundRectImageView) findViewById(R.id.iv_flea_tx);
		iv_fs=(ImageView) findViewById(R.id.iv_fs_club);
		et_bepuin=(EditText) findViewById(R.id.et_bepuin_club);
		iv_fs.setOnClickListener(this);
		ivp_fiea=(ImageView) findViewById(R.id.ivp_fiea);		
		rl_tps=(RelativeLayout) findViewById(R.id.rl_tps);
		rl_tp=(RelativeLayout) findViewById(R.id.rl_tp);
		// A tap makes that comment the reply target. The position indexes channelsclud directly,
		// and both ids get the comment's rid, so submitReplyToComment sends that rid as both
		// "mrid" and "prid".
		lv_flea_pllb.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) 
			{
				if(BaseApplication.isNetworkConnected(FleaMarketxqActivity.this))
				{
					Log.e("arg2==", ""+arg2);
					hfname = "@"+channelsclud.get(arg2).getNickName();
					hfrid = channelsclud.get(arg2).getRid();
					plrid = channelsclud.get(arg2).getRid();
					Log.e("hfname0==", ""+hfname);
					Log.e("hfrid0==", ""+hfrid);
					Log.e("plrid0==", ""+plrid);
					replyMode = 0;
					et_bepuin.setHint(hfname);														
				}
				else
				{	
					Toast.makeText(FleaMarketxqActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}			
			}
		});
		
		
		gethttp();
		channelsclubhttp();
	}
	
	/**
	 * Fetches the post detail on a background thread, then fills the header, text, avatar and
	 * images on the UI thread.
	 */
	private void gethttp() {
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismissed before the result is checked, so the dialog also closes when the
				// request failed.
				loadingDialog.dismiss();
				if (result != null) {
					try {
						
						Log.e("result=", "result=" + result);
						// An exact text match against two fixed responses; any other spacing or
						// key order falls through to the JSON parse. Confirming the dialog saves a
						// User whose logeId is null through LoginDB, opens LoginActivity and
						// finishes this screen.
						if (result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")) 
						{
							new AlertDialog.Builder(FleaMarketxqActivity.this)
							.setTitle(R.string.title)
							.setMessage(
									R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd;
											loginbd = new LoginDB(
													FleaMarketxqActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													FleaMarketxqActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						}else
						{
							JSONObject object = new JSONObject(result);
							Log.e("objectxq=", ""+object);
						
							object.getString("rid");
							nickName = object.getString("nickName");
							imageurl= object.getString("imageurl");
							// Keeps the first ten characters of createTime, so the value must be
							// at least ten characters long.
							createTime=object.getString("createTime").substring(0, 10);
							titles=object.getString("title");
							contents=object.getString("content");
							
							    // mibList is read as a string and reparsed as a JSON array.
							    String mibList = object.getString("mibList");
								JSONArray list= new JSONArray(mibList);
								imageCount=list.length();
								imageUrl = new String[imageCount];
							    Log.e("s==", ""+imageCount);
							    for (int i = 0; i < list.length(); i++) {
							    	Fleaxq info=new Fleaxq();
							    	 JSONObject obj2 = list.getJSONObject(i);
							    	 Log.e("obj==", ""+obj2);
							    	 info.setHeight(obj2.getString("height"));
							    	 info.setWidth(obj2.getString("width"));
							    	 info.setSmallImageurl(obj2.getString("smallImageurl"));
							    	 info.setImageurl(obj2.getString("imageurl"));
							    	 fleaxq.add(info);
							    	 imageUrl[i] =obj2.getString("imageurl");
							    	 
							    	 // (i+1)==1 marks the first entry and (i+1)==imageCount the
							    	 // last. With one image only the first branch runs, showing
							    	 // rl_tp. With three images, entry 0 shows rl_tp and starts
							    	 // its download, then entry 2 swaps to rl_tps and calls
							    	 // initListener, so the pager takes over.
							    	 if ((i+1)==1) {
							    		 rl_tps.setVisibility(View.GONE);
							    		 rl_tp.setVisibility(View.VISIBLE);
								    	     firstImageUrl=obj2.getString("imageurl");
								    	 	 Log.e("iv00000=", ""+firstImageUrl);
									    	 // Downloads on a separate thread, waits two more
									    	 // seconds, then posts to the view so setImageBitmap
									    	 // runs on the UI thread. A failed download sets a
									    	 // null bitmap.
									    	 new Thread(new Runnable() {
									    		 Bitmap bitmaps1;
									    		 public void run() {
									    			 bitmaps1 = getHttpBitmaps(Contants.ZAOWUSHAONIAN+firstImageUrl);
									    			 try {
														Thread.sleep(2000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
									    			 ivp_fiea.post(new Runnable() {										
														@Override
														public void run() {
															ivp_fiea.setImageBitmap(bitmaps1);
														}
													});
												}
											}).start();
								        }else if ((i+1)==imageCount) {
				
									    	 rl_tps.setVisibility(View.VISIBLE);
									    	 rl_tp.setVisibility(View.GONE);
										 	 Log.e("s1==", ""+imageCount);
										 	 initListener();
								    	}
							    }
							
							// The texts are set before the avatar check, so they still show when
							// the early return below skips the avatar.
							tv_flea_name.setText(nickName);
							tv_flea_time.setText(createTime);
							tv_neirong.setText(contents);
							tv_title.setText(titles);
							
							// An empty avatar path shows a toast and returns; the image handling
							// above has already run by then.
							if (imageurl==null||imageurl.equals("")) {
								 Toast.makeText(FleaMarketxqActivity.this, "暂无图像", Toast.LENGTH_SHORT).show();
								 return;
							}else {
								// Paths that start with "http", in any letter case, are used as
								// given; all others get the Contants.ZAOWUSHAONIAN prefix. Both
								// branches post the bitmap to iv_tx after the same two-second
								// wait.
								if (imageurl.toLowerCase().startsWith("http")) {
									 new Thread(new Runnable() {
										 Bitmap bitmaps;
										 public void run() {
											 	bitmaps = getHttpBitmaps(imageurl);
											 	try {
													Thread.sleep(2000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											 iv_tx.post(new Runnable() {										
													@Override
													public void run() {
														iv_tx.setImageBitmap(bitmaps);
													}
												});
												}
											}).start();
									}else {
										 new Thread(new Runnable() {
											 Bitmap bitmaps;
											 public void run() {
												 	bitmaps = getHttpBitmaps(Contants.ZAOWUSHAONIAN+imageurl);
												 	try {
														Thread.sleep(2000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												 iv_tx.post(new Runnable() {										
														@Override
														public void run() {
															iv_tx.setImageBitmap(bitmaps);
														}
													});
												}
											}).start();
									}
							}
							Log.e("iv==", ""+Contants.ZAOWUSHAONIAN+imageurl);
						
						}
					} catch (JSONException e) {
						// A missing key stops parsing here. Fields set before that key stay on
						// screen, and later ones keep their layout defaults.
						e.printStackTrace();
					}					
				} else {
					Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Sends pfkey, userID, the sign from RSAUtils.getSign and rid as a UTF-8 form POST.
			// Only a 200 status yields a body. Any other status, or any exception, returns null,
			// which onPostExecute reports with a toast.
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_FLEAXQ;				
				Log.e("url=", "url==" + url);// 地址
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey",pfkey));	
					list.add(new BasicNameValuePair("userID",userID));	
					list.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));		
					list.add(new BasicNameValuePair("rid", rid));
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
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
	 * 根据一个网络连接(String)获取bitmap图像
	 * 
	 * @param url
	 * @return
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
			// A timeout of 0 means no connect timeout, so the call waits until the connection
			// succeeds or fails.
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
	/**
	 * The back arrow finishes the screen. The send icon needs a connected network and non-empty
	 * trimmed text; it then shows the loading dialog and dispatches on replyMode. The dialog is
	 * closed by ethttp's onPostExecute, by an onFailure callback, or by the list reload that
	 * follows a successful reply.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			this.finish();
			break;
			case R.id.iv_fs_club:
				if(isNetworkAvailable(this))
				{
					content = et_bepuin.getText().toString().trim();
					
					// Input made only of whitespace becomes empty after trim and is rejected here.
					if(content.equals(""))
					{
						Toast.makeText(FleaMarketxqActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(replyMode == 0)
						{
							loadingDialog.show();
							submitReplyToComment();
							Log.e("0=", ""+replyMode);
						}
						else if(replyMode == 1)
						{
							loadingDialog.show();
							submitReplyToReply();
							Log.e("1=", ""+replyMode);
						}
						else if(replyMode == 2)
						{
							loadingDialog.show();
							ethttp();
							Log.e("2=", ""+replyMode);
						}
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;

		default:
			break;
		}
		
	}

	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
	 * ConnectivityManager, an empty array or no connected entry gives false.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Fetches the comment list for this post and rebuilds lv_flea_pllb. It runs at start and after
	 * each successful comment, reply or delete.
	 */
	private void channelsclubhttp() {
		taskw = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				loadingDialog.dismiss();
				if (result != null) {			
					Log.e("result=", ""+result);
					try {
						if (result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")) 
						{
							new AlertDialog.Builder(FleaMarketxqActivity.this)
							.setTitle(R.string.title)
							.setMessage(
									R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd;
											loginbd = new LoginDB(
													FleaMarketxqActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													FleaMarketxqActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						}else
						{
							JSONObject object = new JSONObject(result);
							// This local total shadows the field; the server count replaces the
							// count from the intent.
							String total = object.getString("total");
							tv_piuglun.setText("评论("+total+")");
							
							String rows = object.getString("rows");
							JSONArray list= new JSONArray(rows);	
						    // Both lists are cleared before they are rebuilt, so a reload does not
						    // duplicate comments or reply lists.
						    channelsclud.clear();
						    apist.clear();
						    for (int i = 0; i < list.length(); i++) {
						    	Flealb info=new Flealb();						    						    	
						    	 JSONObject obj = list.getJSONObject(i);
						    	 Log.e("objLBs==", obj+"");	
						    	 info.setContent(obj.getString("content"));
						    	 info.setCreateTime(obj.getString("createTime"));
						    	 info.setNickName(obj.getString("nickName"));
						    	 info.setRid(obj.getString("rid"));
						    	 info.setImageurl(obj.getString("imageurl"));
						    	 info.setUserID(obj.getString("userID"));
						    	 String replyList = obj.getString("replyList");
						    	 JSONArray mtgiLists = new JSONArray(replyList);	
						    	 /**将一个帖子的回复信息封装到集合中*/
						    	 apis=new ArrayList<Fieaht>();
						    	 // This tests the raw text, not the array. An empty array arrives
						    	 // as "[]", which is two characters, so the branch still runs and
						    	 // adds an empty list. Text that is not an array has already
						    	 // thrown above, so every comment that reaches here gets one entry
						    	 // in apist, matching channelsclud.
						    	 if(replyList.length() > 0)
						    	 {
						    		 for(int j = 0;j < mtgiLists.length();j++)
						    		 {
						    			 Fieaht infos = new Fieaht();
						    			 JSONObject objs=mtgiLists.getJSONObject(j);	
						    			 infos.setContent(objs.getString("content"));
						    			 infos.setFromUserName(objs.getString("fromUserName"));
						    			 infos.setRid(objs.getString("rid"));
						    			 infos.setToUserName(objs.getString("toUserName"));
						    			 infos.setUserID(objs.getString("userID"));
						    			 // Each reply stores its parent comment's rid (from obj,
						    			 // not objs), which the reply long press later sends as
						    			 // "mrid".
						    			 infos.setMrid(obj.getString("rid"));
						    			 apis.add(infos);
						    			 apists.add(infos);
						    		 }
						    		 apist.add(apis);
						    	 }	
						    	 channelsclud.add(info);
						    }
						    /**设置刷新列表数据*/
						    channelsClubAdapte = new ChannelsClubAdapte(FleaMarketxqActivity.this, channelsclud, apists);
							lv_flea_pllb.setAdapter(channelsClubAdapte);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Uses the same form and status rules as the detail request, posting the post id as
			// "mrid" to the list address.
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_FLEAPLLB;
				Log.e("url1==", ""+url);// 地址
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey",pfkey));	
					list.add(new BasicNameValuePair("userID",userID));	
					list.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));			
					list.add(new BasicNameValuePair("mrid", rid));
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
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
	
	
	/**
	 * Posts a new top-level comment under this post's id, using the trimmed text that onClick
	 * stored in content.
	 */
	private void ethttp() {
		tasks = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				loadingDialog.dismiss();
				if (result != null) {			
					Log.e("result11=", ""+result);
					try {
						JSONObject object = new JSONObject(result);						
						msg = object.getString("msg");
						Log.e("msg=", ""+msg);
						flag=object.getString("flag");
						Log.e("flag=", ""+flag);
						// Flag "1" shows the server message, reloads the list, and clears the
						// input and reply target. Flag "4" only shows the message; any other flag
						// shows nothing.
						if (flag.equals("1"))
						{
							Toast.makeText(FleaMarketxqActivity.this, msg, Toast.LENGTH_SHORT).show();
							channelsclubhttp();
							et_bepuin.setText("");
							hfrid="";
							hfname="";
						} 
						if(flag.equals("4"))
						{
							Toast.makeText(FleaMarketxqActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Uses the same form and status rules as the detail request, with "mrid" set to the
			// post id and "content" set to the text.
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_FLEAPLPL;
				Log.e("url1==", ""+url);// 地址
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey",pfkey));	
					list.add(new BasicNameValuePair("userID",userID));	
					list.add(new BasicNameValuePair("sign",RSAUtils.getSign(userID, pfkey)));			
					list.add(new BasicNameValuePair("mrid", rid));
					list.add(new BasicNameValuePair("content", content));
					httpPost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								HTTP.UTF_8);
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
	
	/**提交对评论的回复（type 0）*/
	private void submitReplyToComment() {
		String url = Contants.URL_FLEAPLHF;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("mrid", plrid);
		requestParams.put("content", content);
		requestParams.put("type", "0");
		requestParams.put("prid", hfrid);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				// On flag "1", the list reload closes the loading dialog. The hint returns to its
				// default text and replyMode to 2, so the next send posts a top-level comment.
				if (json != null) {
					try {
						Log.e("json=", "json=" + json);
						if (json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")) 
						{
							new AlertDialog.Builder(FleaMarketxqActivity.this)
							.setTitle(R.string.title)
							.setMessage(
									R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd;
											loginbd = new LoginDB(
													FleaMarketxqActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													FleaMarketxqActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						}else
						{
							JSONObject object = new JSONObject(json);
							msg = object.getString("msg");
							Log.e("msg=", "0"+msg);
							flag=object.getString("flag");
							Log.e("flag=", "0"+flag);
							if (flag.equals("1"))
							{
								Toast.makeText(FleaMarketxqActivity.this, msg, Toast.LENGTH_SHORT).show();
								channelsclubhttp();
								et_bepuin.setText("");
								et_bepuin.setHint("说点什么吧");
								hfrid="";
								hfname="";
								replyMode = 2;
							}
							if(flag.equals("4"))
							{
								Toast.makeText(FleaMarketxqActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				// Closes the dialog shown in onClick, because no list reload follows a failure.
				loadingDialog.dismiss();
				Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**提交对回复的回复（type 1）*/
	private void submitReplyToReply() {
		String url = Contants.URL_FLEAPLHF;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("mrid", plrid);
		requestParams.put("content", content);
		requestParams.put("type", "1");
		requestParams.put("prid", hfrid);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				if (json != null) {
					try {
						Log.e("json0=", "json0=" + json);
						if (json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")) 
						{
							new AlertDialog.Builder(FleaMarketxqActivity.this)
							.setTitle(R.string.title)
							.setMessage(
									R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd;
											loginbd = new LoginDB(
													FleaMarketxqActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													FleaMarketxqActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						}else
						{
							JSONObject object = new JSONObject(json);
							msg = object.getString("msg");
							Log.e("msg=", "1"+msg);
							flag=object.getString("flag");
							Log.e("flag=", "1"+flag);
							// Resets the input, hint and replyMode on success. hfrid and hfname
							// keep their values until the next click or long press sets them.
							if (flag.equals("1"))
							{
								Toast.makeText(FleaMarketxqActivity.this, msg, Toast.LENGTH_SHORT).show();
								channelsclubhttp();
								et_bepuin.setText("");
								et_bepuin.setHint("说点什么吧");
								replyMode = 2;
							}
							if(flag.equals("4"))
							{
								Toast.makeText(FleaMarketxqActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				loadingDialog.dismiss();
				Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**删除评论*/
	private void deleteComment() {
		String url = Contants.URL_FLEAPLSCPL;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		requestParams.put("rid", plsrid);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				if (json != null) {
					try {
						Log.e("json=", "json=" + json);
						if (json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")) 
						{
							new AlertDialog.Builder(FleaMarketxqActivity.this)
							.setTitle(R.string.title)
							.setMessage(
									R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											LoginDB loginbd;
											loginbd = new LoginDB(
													FleaMarketxqActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													FleaMarketxqActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						}else
						{
							JSONObject object = new JSONObject(json);
							Log.e("object=", ""+object);
							String msgs = object.getString("msg");
							Log.e("msgs=", ""+msgs);
							String flags = object.getString("flag");
							Log.e("flags=", ""+flags);
							if (flags.equals("1"))
							{
								Toast.makeText(FleaMarketxqActivity.this, msgs, Toast.LENGTH_SHORT).show();
								channelsclubhttp();
							}
							if(flags.equals("4"))
							{
								Toast.makeText(FleaMarketxqActivity.this, msgs, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FleaMarketxqActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			// Failures show nothing. The delete path never shows the loading dialog, so there is
			// nothing to close.
			@Override
			public void onFailure(String json) {
			}
		});
	}
	
	/**
	 * Called from gethttp only when the last mibList entry is reached with two or more images. It
	 * binds the pager listener, then starts one download thread per URL; their results reach
	 * mHandler in any order.
	 */
	private void initListener() {
		vp = (ViewPager) findViewById(R.id.vp_fiea);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag_fiea);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// The modulus maps any page to a dot; for example, page 7 with 3 images lights dot
				// 1.
				int currentIndex = position % imageCount;
				Log.e("currentIndex00=", "currentIndex00--" + currentIndex);
				for (int i = 0; i < tag.length; i++) {
					if (i == currentIndex) {
						tag[i].setBackgroundResource(R.drawable.vp_tag_on);
					} else {
						tag[i].setBackgroundResource(R.drawable.vp_tag_off);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				/*空闲时继续轮播，手指拖动时暂停*/
				switch (state) {
				// 0 is ViewPager's idle state and 1 its dragging state. Setting isStart to false
				// lets MyThread's loop end.
				case 0:
					isStart = true;
					break;
				case 1:
					isStart = false;
					break;
				default:
					break;
				}
			}
		});
		// data is created before the downloads start, so mHandler always has a list to add to.
		data = new ArrayList<ImageView>();
		for (int i = 0; i < imageCount; i++) {
			getImageFromNet(imageUrl[i]);
		}
	}
	
	/**在子线程中下载图片，完成后交给mHandler*/
	private void getImageFromNet(final String imagePath) {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.e("imagePath1=", "imagePath1--" + imagePath);
					// Unlike the avatar, these paths always get the Contants.ZAOWUSHAONIAN prefix.
					URL url = new URL(Contants.ZAOWUSHAONIAN + imagePath);
					Log.e("url11=", "url11--" + url);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("GET");
					// A 10 second connect timeout applies here. A failed image is counted with no
					// bitmap, so the pager is still built.
					con.setConnectTimeout(10000);
					InputStream is = con.getInputStream();
					// decodeStream returns null for data it cannot decode, and that message still
					// counts toward imageCount.
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					Message message = new Message();
					message.what = 0;
					message.obj = bitmap;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	/**创建底部的小点*/
	protected void creatTag() {
		// Sizes are raw pixels: a 14 by 14 layout with 10 pixels of left and right padding and 20
		// pixels of top and bottom padding.
		tag = new ImageView[imageCount];
		Log.e("tag22=", "tag22--" + tag);
		for (int i = 0; i < imageCount; i++) {
			tag[i] = new ImageView(this);
			if (i == 0) {
				tag[i].setBackgroundResource(R.drawable.vp_tag_on);
			} else {
				tag[i].setBackgroundResource(R.drawable.vp_tag_off);
			}
			tag[i].setPadding(10, 20, 10, 20);
			tag[i].setLayoutParams(new ViewGroup.LayoutParams(14, 14));
			ll_tag.addView(tag[i]);
		}
	}
	
	/**
	 * Binds each comment row: author, date, text, avatar, a nested list of its replies taken from
	 * apist, and a delete icon that shows only on the current user's comments.
	 */
	private class ChannelsClubAdapte extends BaseAdapter 
	{
		private LayoutInflater myInflater;
		private Context context;
		private List<Flealb> list;
		private ImageLoader mImageLoader;
		private List<Fieaht> lists;
		
		public ChannelsClubAdapte(Context view,List<Flealb> list,List<Fieaht> lists) {
			myInflater = LayoutInflater.from(view);
			context = view;
			this.list = list;
			this.lists=lists;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolde holder = null;
			Flealb nt = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_channelsvflea_item, null);
				holder = new ViewHolde();
				holder.rl_bj=(RelativeLayout) convertView.findViewById(R.id.rl_d_1);
				holder.tv_vido_name = (TextView) convertView.findViewById(R.id.tv_vido_name);
				holder.tv_vido_time = (TextView) convertView.findViewById(R.id.tv_vido_time);
				holder.tv_vido_content = (TextView) convertView.findViewById(R.id.tv_vido_content);
				holder.iv_vido_tx = (XCRoundRectImageView) convertView.findViewById(R.id.iv_vido_tx);
				holder.iv_club_sc=(ImageView) convertView.findViewById(R.id.iv_club_sc);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolde) convertView.getTag();
			}
			// The nested list is looked up on every call instead of being kept in the holder.
			club_item_listView=(MyListView) convertView.findViewById(R.id.club_item_listView);
			holder.tv_vido_name.setText(list.get(position).getNickName());
			// Keeps the first ten characters of the comment time, so each createTime must be at
			// least that long.
			holder.tv_vido_time.setText(list.get(position).getCreateTime().substring(0, 10));
			holder.tv_vido_content.setText(list.get(position).getContent());
			  
			 
			 // apist.get(position) needs an entry for every row; channelsclubhttp keeps apist and
			 // channelsclud the same length.
			 gridViewFleaAdapter = new GridViewFleaAdapter(FleaMarketxqActivity.this, apist.get(position));
			 club_item_listView.setAdapter(gridViewFleaAdapter);
			 /**判断当前回复作者是不是用户自身*/
			 if(list.get(position).getUserID().equals(userID))
			 {
				 holder.iv_club_sc.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 holder.iv_club_sc.setVisibility(View.GONE);
			 }
			 String path = nt.getImageurl();
			 // Avatar paths follow the same rule as the post avatar: "http" paths as given, all
			 // others with the Contants.ZAOWUSHAONIAN prefix.
			 if (path.toLowerCase().startsWith("http")) {
					
					mImageLoader.DisplayImage(path, holder.iv_vido_tx, false);
				} else {				
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+path, holder.iv_vido_tx, false);
			 }
			 
			 /**点击删除评论*/
			 holder.iv_club_sc.setOnClickListener(new View.OnClickListener() 
			 {	
				@Override
				public void onClick(View v) 
				{
					// Confirming stores this row's rid in plsrid before deleteComment reads it;
					// the negative button only cancels the dialog.
					new AlertDialog.Builder(context)
					   .setTitle("删除评论记录")
					   .setMessage("确定要删除吗？")
					   .setPositiveButton("是",new DialogInterface.OnClickListener()
					   {				  
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							plsrid = list.get(position).getRid();
							Log.e("000000000sc==",""+plsrid);
							deleteComment();
						}
					   })
					   .setNegativeButton("否", new DialogInterface.OnClickListener()
					   {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					   }).show();
				}
			 });
			
			return convertView;
		}
	}

	/**
	 * Row views are found once per inflated view and reused through the view tag.
	 */
	public final class ViewHolde {
		public XCRoundRectImageView iv_vido_tx;
		public TextView tv_vido_name;
		public TextView tv_vido_content;
		public TextView tv_vido_time;
		ImageView iv_club_sc;
		RelativeLayout rl_bj;
	}
	
/**
 * Lists one comment's replies as sender, addressee and text. A null list gives zero rows.
 */
public class GridViewFleaAdapter extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<Fieaht> list;
		
		public GridViewFleaAdapter(Context view,ArrayList<Fieaht> list)
		{
			mContext = view;
			this.list = list;
		}

		@Override
		public int getCount() 
		{
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			Fieaht fieaht = list.get(position);
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_flea_item,null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
				holder.tv_nerong = (TextView) convertView.findViewById(R.id.tv_nerong);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).getFromUserName());
			// The colon after the addressee separates it from the reply text.
			holder.tv_names.setText(list.get(position).getToUserName()+":");
			holder.tv_nerong.setText(list.get(position).getContent());
			// The listener is set on the reply list that holds this view.
			((AdapterView<?>) parent).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
			{
				// Makes the pressed reply the target: its stored parent comment rid becomes plrid,
				// its own rid becomes hfrid, and replyMode becomes 1. Returning true consumes the
				// press, even when the network check fails.
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
				{
					if(BaseApplication.isNetworkConnected(FleaMarketxqActivity.this))
					{
						plrid =list.get(arg2).getMrid();
						hfrid =list.get(arg2).getRid();
						hfname = "@"+list.get(arg2).getFromUserName();
						Log.e("plrid1==", "评论id"+plrid);
						Log.e("hfrid1==", "回复id"+hfrid);
						Log.e("hfname1==", hfname+"");
						replyMode = 1;
						et_bepuin.setHint(hfname);	
						
					}
					else
					{	
						Toast.makeText(FleaMarketxqActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
					}	
					return true;
				}
			});
			return convertView;
		}
		
		private class ViewHolder
		{
			TextView tv_name,tv_names,tv_nerong;
		}
	}

	/**
	 * Stops the slide loop; MyThread leaves it after its current three-second sleep.
	 */
	@Override
	protected void onDestroy() {
		isStart = false;
		super.onDestroy();
	}

	/**轮播线程：每3秒发送一次当前页，然后页数加一*/
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The page value is sent before the increment, so pages go 0, 1, 2 and onward with no
			// wrap here; onPageSelected maps each page to a dot.
			while (isStart) {
				Message message = new Message();
				message.what = 1;
				message.obj = currentPage;
				mHandler.sendMessage(message);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				currentPage++;
			}
		}
	}
}
