/*
 * Plays one video in a full-screen landscape activity, taking the stream and poster addresses from
 * the launching intent and putting the Contants.ZAOWUSHAONIAN base in front of any address that
 * does not start with "http". The poster is downloaded on a background thread and handed back to
 * the UI thread, while the video URI is built once in onCreate and reused by onStart, the play
 * button and onResume. The poster layout rl_v_zbbf and the playing layout rl_v_bf are swapped by
 * the play, stop and completion handlers. onPause records the position in mPositionWhenPaused, and
 * onResume restarts playback and seeks back to it. A signed video-list request also runs at
 * creation and may show a dialog that sends the user to the login screen.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.example.zaowushaonian_android.activity.BMainActivity;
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

public class ChannelsVideoLbDixActivity extends Activity implements OnErrorListener, OnCompletionListener, OnPreparedListener, OnTouchListener{
	private MediaController mediaController;
	VideoView videoView;
	private Intent intent;
	ImageView iv_fh,iv_vid_bf,iv_bj,iv_stop,iv_dis,iv_fs;
	ProgressBar progressBar;
	RelativeLayout rl_v_zbbf,rl_v_bf;
	String msg,flag;
	TextView tv_vid_name,tv_vid_tite,tv_vid_plh,tv_vid_summary;
	RelativeLayout rl_tz;
	public static final String TAG = "VideoPlayer";
	/**
	 * A value of -1 means no position is saved; onResume restores playback only when the value is
	 * zero or more.
	 */
	private int mPositionWhenPaused = -1;
	int i = 1;
	
	String imageurl;//视频海报地址
	Uri uri;
	String mpegurl;
	/**
	 * userID, pfkey and sign are read in onCreate before the URI is built, because buildVideoUri
	 * appends all three to server-hosted addresses.
	 */
	String userID,pfkey,sign,title,content,summary,reviews,rid,nickName;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //去除窗口属性，实现全屏效果  
		setContentView(R.layout.a_channelsvideolbdix);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		userID=BaseApplication.getUserID();
		pfkey=BaseApplication.getPfkey();
		// The sign must be computed here, before buildVideoUri runs below, or the appended sign
		// parameter would be null.
		sign=RSAUtils.getSign(userID, pfkey);
		intent=getIntent();
		mpegurl=intent.getStringExtra("mpegurl");//视频地址
		imageurl=intent.getStringExtra("imageurl");//视频海报地址
		Log.e("mpegurl=",""+mpegurl);
		rl_v_zbbf=(RelativeLayout)findViewById(R.id.rl_v_zbbf);
		rl_v_bf=(RelativeLayout)findViewById(R.id.rl_v_bf);
		iv_bj=(ImageView)findViewById(R.id.iv_bj);
		iv_vid_bf=(ImageView)findViewById(R.id.iv_vid_bf);
		iv_stop=(ImageView)findViewById(R.id.iv_stop);
		iv_dis=(ImageView)findViewById(R.id.iv_dis);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		if (imageurl.toLowerCase().startsWith("http")){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
			        // The download runs off the UI thread. getHttpBitmap returns null on failure,
			        // and that null is then passed to setImageBitmap.
			        final Bitmap bitmap1 = getHttpBitmap(imageurl);
			        try {
			        // The poster update is held back two seconds after the download finishes.
			        Thread.sleep(2000);

			        } catch (InterruptedException e) {
			        e.printStackTrace();
			        }
			        iv_bj.post(new Runnable() { //通过post回到主线程更新界面
			            @Override
			            public void run() {
			                iv_bj.setImageBitmap(bitmap1);
			            }
			        });
				}
			}).start();
			
		}else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					 final Bitmap bitmap1 = getHttpBitmap(Contants.ZAOWUSHAONIAN+imageurl);
				        try {
				        Thread.sleep(2000);

				        } catch (InterruptedException e) {
				        e.printStackTrace();
				        }
				        iv_bj.post(new Runnable() { //通过post回到主线程更新界面
				            @Override
				            public void run() {
				                iv_bj.setImageBitmap(bitmap1);
				            }
				        });
					
				}
			}).start();
		}
		
		 
		// Same rule as the poster: an address starting with "http" in any case is absolute, and
		// anything else is treated as relative to the server base.
		if (mpegurl.toLowerCase().startsWith("http")){
			uri = buildVideoUri(mpegurl);
			// The query is cleared before logging, so the userID, pfkey and sign added by
			// buildVideoUri do not appear in the log.
			Log.e("uri1=",""+uri.buildUpon().clearQuery().build());
		}else {
			uri = buildVideoUri(Contants.ZAOWUSHAONIAN+mpegurl);
			Log.e("uri2=",""+uri.buildUpon().clearQuery().build());
		}
		videoView = (VideoView)findViewById(R.id.videoview_dix);
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(this);
		
		
		// Stop shows the poster layout again. Playback resumes only through iv_vid_bf, which sets
		// the URI again because stopPlayback releases the player.
		iv_stop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rl_v_bf.setVisibility(View.GONE);
				rl_v_zbbf.setVisibility(View.VISIBLE);
				videoView.stopPlayback();
				
			}
		});
		// Leaves for BMainActivity and finishes this screen, so Back does not return here.
		iv_dis.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(ChannelsVideoLbDixActivity.this,BMainActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		setVideoViewLayoutParams(1);//视频显示尺寸大小，1为全屏，其它可以设置为具体值
	
		httploadData();
	
	}
		//请求视屏列表的数据
		public void httploadData() {
			String url = Contants.URL_VIDEOLIST;
			Log.e("url=提交=", ""+url);
			RequestParams params= new RequestParams();
			params.put("pfkey", pfkey);
	        params.put("userID", userID);
	        params.put("sign", RSAUtils.getSign(userID, pfkey));
	        HttpUtil.httpclient(url, params,
	                new HttpHandler() {
	                    @Override
	                    public void onSuccess(String content) {
	                        if (content != null) {
	                        	Log.e("json=", "json="+content);
	                        	if(content.equals("{\"pfKey\" : \"4\"}")||content.equals("{\"sign\" : \"4\"}")){
							    	new AlertDialog.Builder(ChannelsVideoLbDixActivity.this).setTitle(R.string.title)
				    				.setMessage(R.string.conten)
				    				.setPositiveButton(R.string.queren,
				    						new DialogInterface.OnClickListener() {
				    							public void onClick(DialogInterface dialog,
				    									int which) {
				    								// Confirming saves a User whose logeId is null,
				    								// which clears the stored login state, then opens
				    								// LoginActivity and closes this screen.
				    								LoginDB loginbd = new LoginDB(ChannelsVideoLbDixActivity.this);
						    						String logeid = null;
						    						// 清除用户登录状态
						    						User user = new User();
						    						user.setLogeId(logeid);
						    						loginbd.saveUser(user);
						    						Intent intent = new Intent(ChannelsVideoLbDixActivity.this,
						    								LoginActivity.class);
						    						startActivity(intent);
						    						finish();
						    					}
				    						}).show();
							    }
	                           
	                        }else {
	                        	Toast.makeText(ChannelsVideoLbDixActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
	                        }
	                    }

	                    @Override
	                    public void onFailure(String content) {
	                    }

	                });

			
		}
	/**
	 * Returning false leaves the error unhandled here, so MediaPlayer goes on to call
	 * onCompletion, which shows the poster layout again.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	//仅向本站服务器的视频地址附加用户参数
	private Uri buildVideoUri(String videoUrl) {
		Uri videoUri = Uri.parse(videoUrl);
		String serverHost = Uri.parse(Contants.ZAOWUSHAONIAN).getHost();
		// If the base address has no host, serverHost is null and no address gets the user
		// parameters.
		if (serverHost != null && serverHost.equalsIgnoreCase(videoUri.getHost())) {
			return Uri.parse(videoUrl+"?"+"userID="+userID+"&"+"pfkey="+pfkey+"&"+"sign="+sign);
		}
		return videoUri;
	}
	

	//设置视频显示效果的方法
	public void setVideoViewLayoutParams(int paramsType) {
		//1表示全屏显示
		if(1 == paramsType) {
			// Type 1 fills the parent through MATCH_PARENT plus all four parent-edge alignment
			// rules.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoView.setLayoutParams(layoutParams);	
		} else {
			// Any other type shrinks the view by 50 px on each axis and centres it. For example, a
			// 1920×1080 display gives a 1870×1030 view.
			DisplayMetrics dm = new DisplayMetrics();      
			getWindowManager().getDefaultDisplay().getMetrics(dm);      
			int heightDiff = 50; 
			int widthDiff = 50;
			int videoHeight = dm.heightPixels - heightDiff;
			int videoWidth = dm.widthPixels - widthDiff;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(layoutParams);
		}
		
	}
	/**
	 * When the video ends, the playing layout is hidden and the poster with its play button
	 * returns.
	 */
	public void onCompletion(MediaPlayer mp) {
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
		// The play button sets the URI again each time it is pressed, so it always plays from the
		// start.
		iv_vid_bf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				rl_v_zbbf.setVisibility(View.GONE);
				rl_v_bf.setVisibility(View.VISIBLE);
				videoView.setVideoURI(uri);
				videoView.start();
				videoView.setFocusable(true);
				
			}

		});
		// Playback starts automatically whenever the activity becomes visible, without waiting for
		// the play button.
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.setFocusable(true);
		super.onStart();
	}
	

	@Override
	public void onPause() {
		// Store the current play position (in milliseconds) and stop video playback.
		mPositionWhenPaused = videoView.getCurrentPosition();
		// stopPlayback releases the player, so onResume has to set the URI again before it can
		// seek.
		videoView.stopPlayback();
		Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
		Log.e("mPositionWhenPaused=",""+ mPositionWhenPaused);
		Log.d(TAG, "OnStop: getDuration  = " + videoView.getDuration());
		Log.e("videoView.getDuration()=",""+ videoView.getDuration());
		super.onPause();
	}

	@Override
	public void onResume() {
		// After a return from the background, onStart has already started playback from the
		// beginning. This block then sets the URI again and seeks to the saved position.
		if (mPositionWhenPaused >= 0) {
			Log.e("mPositionWhenPaused=",""+ mPositionWhenPaused);
			// onStart does not run after a pause alone, so the URI is set and playback started
			// again before this seek.
			videoView.setVideoURI(uri);
			videoView.start();
			videoView.seekTo(mPositionWhenPaused);
			// Resetting the field stops a later onResume that had no pause before it from seeking
			// again.
			mPositionWhenPaused = -1;
		}

		super.onResume();
	}
	
	

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Hides the loading spinner once the player has prepared the stream.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch reach VideoView's own handling, which toggles the
		// MediaController.
		return false;
	}
	/**
	 * Opens a connection to the address, decodes the response body into a Bitmap, and returns null
	 * for a malformed address, an I/O error or data that cannot be decoded. A connect timeout of 0
	 * means the connect call waits with no limit.
	 */
	public static Bitmap getHttpBitmap(String url) {
	    Bitmap bitmap = null;
	    try {
	        URL myFileUrl = new URL(url);
	        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	        conn.setConnectTimeout(0);
	        conn.setDoInput(true);
	        conn.connect();
	        InputStream is = conn.getInputStream();
	        bitmap = BitmapFactory.decodeStream(is);
	        } catch (MalformedURLException e) {
	        e.printStackTrace();
	        } catch (IOException e) {
	        e.printStackTrace();
	        }
	        return bitmap;
}
}
