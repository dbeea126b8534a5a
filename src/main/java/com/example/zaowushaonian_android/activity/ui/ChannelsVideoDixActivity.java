/*
 * Plays one video full screen in landscape, using URLs and text passed as intent extras, and loads
 * a poster image on a background thread. A path that does not start with "http" is prefixed with
 * Contants.ZAOWUSHAONIAN, and buildVideoUri adds userID, pfkey and sign only for the app's own
 * host. onStart sets the URI and starts playback, onPause saves the position and stops, and
 * onResume restarts and seeks. The stop and play images switch between the overlays rl_v_bf and
 * rl_v_zbbf. The iv_dis image passes every extra on to ChannelsVideoActivity when a network is
 * connected, and httploadData only checks for the two fixed replies that force a new login.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ChannelsVideoDixActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener ,View.OnTouchListener{
    public static final String TAG = "VideoPlayer";  
    /**
     * -1 means no saved position; onPause sets it and onResume uses it once, then resets it.
     */
    private int mPositionWhenPaused = -1;
    private MediaController mediaController;
	VideoView videoView;
	String userID;
	String pfkey;
	/**
	 * Computed once in onCreate and reused by buildVideoUri; httploadData computes its own sign.
	 */
	String sign;
	RelativeLayout rl_tz;
	TextView tv_vid_tite;
	TextView tv_vid_plh;
	TextView tv_vid_summary;
	TextView tv_vid_name;
	ImageView iv_bj;
	ImageView iv_vid_bf;
	RelativeLayout rl_v_bf;
	RelativeLayout rl_v_zbbf;
	ProgressBar progressBar;
	ImageView iv_fs;
	ImageView iv_stop;
	ImageView iv_dis;
	String mpegurl;
	String reviews;
	String title;
	String summary;
	String nickName;
	String imageurl;
	int i = 1;
	/**
	 * Built once in onCreate, then reused by onStart, the play image and onResume.
	 */
	Uri uri;
	private Intent intent;
	String flag;
	String msg;
	String rid;
	String content;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // requestWindowFeature must come before setContentView, or the platform throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.a_channelsvideodix);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); //横屏；
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		sign = RSAUtils.getSign(userID, pfkey);
		intent = getIntent();
		rid = intent.getStringExtra("rid");
		mpegurl = intent.getStringExtra("mpegurl");
		nickName = intent.getStringExtra("nickName");
		reviews = intent.getStringExtra("reviews");
		title = intent.getStringExtra("title");
		summary = intent.getStringExtra("summary");
		imageurl = intent.getStringExtra("imageurl");
		
		Log.e("mpegurl=", "" + mpegurl);
		rl_v_zbbf = (RelativeLayout) findViewById(R.id.rl_v_zbbf);
		rl_v_bf= (RelativeLayout) findViewById(R.id.rl_v_bf);
		iv_bj= (ImageView) findViewById(R.id.iv_bj);
		iv_vid_bf = (ImageView) findViewById(R.id.iv_vid_bf);
		iv_stop = (ImageView) findViewById(R.id.iv_stop);
		iv_dis = (ImageView) findViewById(R.id.iv_dis);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Both the imageurl and mpegurl extras are required, because toLowerCase is called on
		// them. "https" also matches, while a relative path such as "/img/a.jpg" becomes
		// ZAOWUSHAONIAN + "/img/a.jpg".
		if (imageurl.toLowerCase().startsWith(("http"))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The download runs off the main thread, where network access would throw. It
					// then waits 2 seconds before posting the result.
					final Bitmap bitmap1 = getHttpBitmap(imageurl);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// post runs setImageBitmap on the UI thread. A failed download passes null,
					// which leaves the view empty.
					iv_bj.post(new Runnable() {
						@Override
						public void run() {
							iv_bj.setImageBitmap(bitmap1);}});}}).start();} 
		else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap1 = getHttpBitmap(Contants.ZAOWUSHAONIAN+imageurl);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iv_bj.post(new Runnable() {
						@Override
						public void run() {
							iv_bj.setImageBitmap(bitmap1);}});}}).start();}
		if (mpegurl.toLowerCase().startsWith(("http"))) {
			// Relative video paths take the same prefix as the poster, so one server serves both.
			uri = buildVideoUri(mpegurl);
			Log.e("uri1=", "" + uri.getPath());} 
		else {
			uri = buildVideoUri(Contants.ZAOWUSHAONIAN+mpegurl);
			Log.e("uri2=", "" + uri.getPath());}
		videoView = (VideoView) findViewById(R.id.videoview_dix);
	    mediaController = new MediaController(this);
	    videoView.setMediaController(mediaController);
	    videoView.setOnCompletionListener(ChannelsVideoDixActivity.this);
	    videoView.setOnErrorListener(ChannelsVideoDixActivity.this);
		videoView.setOnPreparedListener(ChannelsVideoDixActivity.this);
		videoView.setOnTouchListener(this);
		// stopPlayback releases the player, so the play image must set the URI again before it
		// starts.
		iv_stop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rl_v_bf.setVisibility(View.GONE);
				rl_v_zbbf.setVisibility(View.VISIBLE);
				videoView.stopPlayback();
				
			}});
		iv_dis.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean network = isNetworkAvailable(ChannelsVideoDixActivity.this);
				if (network==true) { 
					// The same seven extras are copied so ChannelsVideoActivity gets the same
					// video data this screen received.
					intent = new Intent(ChannelsVideoDixActivity.this, ChannelsVideoActivity.class);
					intent.putExtra("mpegurl",mpegurl);
					intent.putExtra("imageurl",imageurl);
					intent.putExtra("rid",rid);
					intent.putExtra("nickName",nickName);
					intent.putExtra("reviews",reviews);
					intent.putExtra("title",title);
					intent.putExtra("summary",summary);
					startActivity(intent);
					finish();}
				else {
					Toast.makeText(ChannelsVideoDixActivity.this, "当前没有可用网络！",Toast.LENGTH_LONG).show();
				}
			}});
		// Type 1 stretches the VideoView over its whole parent.
		setVideoViewLayoutParams(1);
		httploadData();
}
	private Uri buildVideoUri(String videoUrl) {
		String host = Uri.parse(videoUrl).getHost();
		String appHost = Uri.parse(Contants.ZAOWUSHAONIAN).getHost();
		if (host != null && host.equalsIgnoreCase(appHost)) {
			return Uri.parse(videoUrl+"?"+"userID="+userID+"&"+"pfkey="+pfkey+"&"+"sign="+sign);
		}
		return Uri.parse(videoUrl);
	}
	public void httploadData() {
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
					Log.e("json=", "json=" + json);
					// Any other non-null body, including a normal video list, is ignored.
					if (!(json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")))
					{}
					else {
						new AlertDialog.Builder(ChannelsVideoDixActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {	
								LoginDB loginbd = new LoginDB(ChannelsVideoDixActivity.this);
								String logeid = null;
								User user =new User();
								user.setLogeId(logeid);
								loginbd.saveUser(user);
								Intent intent = new Intent(ChannelsVideoDixActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();}}).show();
					}}
				else {
					Toast.makeText(ChannelsVideoDixActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();}}
			@Override
			public void onFailure(String json) {
		}});
	}
	/**
	 * Returns true at the first CONNECTED entry. A missing ConnectivityManager, a null array or an
	 * empty array gives false.
	 */
	public boolean isNetworkAvailable(Activity activity) {  
	    Context context = activity.getApplicationContext();  
	    ConnectivityManager connectivityManager = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    if (connectivityManager == null) {  
	        return false;  
	    } else {  
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();  
	        if (networkInfo != null && networkInfo.length > 0) {  
	            for (int i = 0; i < networkInfo.length; i++) {  
	                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {  
	                    return true;  
	                }  
	            }  
	        }  
	    }  
	    return false;  
	} 
	@Override
    public boolean onError(MediaPlayer player, int arg1, int arg2 ) 
    {
        // Returning false lets the player handle the error its default way, and it then calls
        // onCompletion, which puts the play overlay back.
        return false;
    }
	/**
     * 设置VideoView的布局
     * paramsType：1 为全屏显示，其他值为居中显示
     */
    public void setVideoViewLayoutParams(int paramsType)
    {
        if (1 == paramsType)
        {
            /**
             * 让VideoView充满全屏
             */
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
 
            // 设置此控件距离父控件底部0dp
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 设置此控件距离父控件顶部0dp
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // 设置此控件距离父控件左边0dp
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // 设置此控件距离父控件右边0dp
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // 把这些属性应用到该控件上
            videoView.setLayoutParams(layoutParams);
        }
        else
        {
            /**
             * 通过计算来获得VideoView在屏幕中的位置，让VideoView在屏幕中间显示
             */
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The size is in raw pixels. A 1920×1080 landscape screen gives a 1870×1030 view,
            // centred by the rule below.
            int videoHeight = dm.heightPixels - 50;
            int videoWidth = dm.widthPixels - 50;
 
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    videoWidth, videoHeight);
            //让控件在父容器的垂直和水平都居中
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(layoutParams);
        }
    }
	@Override
	public void onCompletion(MediaPlayer mp) {
		// When playback ends, the play-button overlay comes back so the user can start it again.
		rl_v_bf.setVisibility(View.GONE);
		rl_v_zbbf.setVisibility(View.VISIBLE);
		 try {
             this.finalize();
         } catch (Throwable e) {
             e.printStackTrace();
         }
	}
	@Override
	public void onStart() {
		// Setting the listener again on each onStart replaces the earlier one.
		iv_vid_bf.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rl_v_zbbf.setVisibility(View.GONE);
				rl_v_bf.setVisibility(View.VISIBLE);
				videoView.setVideoURI(uri);
				videoView.start();
				videoView.setFocusable(true);
			}});
		// Playback starts from the beginning every time the activity becomes visible.
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.setFocusable(true);
        super.onStart();
	}
	@Override
	public void onPause() {
		// The position is read before stopPlayback, which releases the player.
		mPositionWhenPaused = videoView.getCurrentPosition();
        videoView.stopPlayback();
 
        Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
        Log.e("mPositionWhenPaused=",""+mPositionWhenPaused);
        Log.d(TAG, "OnStop: getDuration  = " + videoView.getDuration());
        Log.e("videoView.getDuration()=",""+videoView.getDuration());
		super.onPause();
	}
	@Override
	public void onResume() {
        if (mPositionWhenPaused >= 0) {
        	Log.e("mPositionWhenPaused=",""+mPositionWhenPaused);
            // onStart does not run after a pause alone, so the URI is set and playback started
            // again before this seek.
            videoView.setVideoURI(uri);
            videoView.start();
            videoView.seekTo(mPositionWhenPaused);
            // The reset stops a later resume that had no pause before it from seeking again.
            mPositionWhenPaused = -1;
        }
		super.onResume();
	}
	
	 public void onPrepared(MediaPlayer mp) 
	    {
		 // The bar is hidden once the first preparation finishes. Nothing in this class shows it
		 // again.
		 progressBar.setVisibility(View.GONE);
	    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch reach the VideoView, which toggles its MediaController.
		return false;
	}
	/**
	 * This blocks on the network, so it must run off the main thread. It returns null for a
	 * malformed URL, any I/O failure or data that cannot be decoded; exceptions are only printed.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			HttpURLConnection conn;
			try {
				conn = (HttpURLConnection) myFileUrl
						.openConnection();
				// 设置超时时间
				conn.setConnectTimeout(0);
				// With a timeout of 0, HttpURLConnection waits for the connection with no time
				// limit.
				conn.setDoInput(true);
				conn.connect();
				InputStream is;
				try {
					is = conn.getInputStream();
					// 解析图片
					bitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
