/*
 * Shows the splash layout and, on each resume, routes the user to the guide, login or main screen
 * after a 2000 ms delay. onResume asks CheckNetwork whether the network is usable. If it is, init
 * reads the "isFirstIn" flag from the "driving" preferences and queues a delayed GO_GUIDE or
 * DOWNLOAD_COMPLETE message on mHandler. If it is not, onResume shows a dialog that closes the
 * activity. mHandler decides between login and main from the login id stored in LoginDB. onPause
 * and onDestroy clear the handler queue, so navigation fires only if the splash stays in the
 * foreground for the whole delay.
 */
package com.example.zaowushaonian_android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.widget.Button;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.util.CheckNetwork;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SplashActivity extends BaseActivity {
	/**
	 * Shared by init and gotoHomeActivity, so both paths wait the same 2000 ms before navigating.
	 */
	public static final long SPLASH_DELAY_MILLIS = 2000;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final int GO_HOME = 1000;
	public static final int GO_GUIDE = 1001;
		private static final int DOWNLOAD_COMPLETE = 0;
		public static String appInstallFilePath = null;
		private static final int DOWNLOAD_COMPLETE1 = 1;
		private static final int DOWNLOAD_FAIL3 = 2;
		// 屏幕的分辨率
		public static Display screenDisplay = null;
		/**
		 * 当前程序的上下文
		 */
		public static Context applicationContext = null;
		/**
		 * Static, so other classes can read it; onResume sets it true and onPause sets it false.
		 */
		public static boolean isForeground = false;
		public String latestVersionCode="1.0";
		private boolean isFirstIn;
		Intent intent=null;
		Button buttonCancle;
		Button buttonSure;
		Dialog dialog;
		String id;
		private AsyncTask<Void, Void, String> task = null;
		/**
		 * Keeps MyApplication's activity stack from getting this activity twice when onResume runs
		 * repeatedly.
		 */
		private boolean addedToStack = false;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_splash);
			
			
		}
		/**
		 * 获取手机本机ip
		 */
		public static String getPsdnIp() {
			// Walks interfaces and their addresses in enumeration order and returns the first
			// address that is both non-loopback and IPv4. A loopback-only interface is skipped,
			// and an interface with IPv6 and IPv4 addresses yields its IPv4 string. Any exception
			// is swallowed, so failure and "no match" both give "".
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							if (inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress().toString();
							}
						}
					}
				}
			} catch (Exception ex) {
	
			}
			return "";
		}
		/**
		 * A no-argument Handler binds to the looper of the thread that builds the activity, so
		 * handleMessage runs on the UI thread even when gotoHomeActivity sends from a worker
		 * thread.
		 */
		@SuppressLint("HandlerLeak")
		private android.os.Handler mHandler =  new Handler(){
		    @Override  
		    public void handleMessage(Message msg) {  
		        switch (msg.what) {  
				case DOWNLOAD_COMPLETE:
					// A null or empty login id in LoginDB means no saved session, so the user goes
					// to LoginActivity; any other value goes to BMainActivity.
					LoginDB loginbd=new LoginDB(SplashActivity.this);
					String logeid=loginbd.getUser().getLogeId();
					if(logeid==null || logeid.equals("")){
						intent=new Intent(SplashActivity.this,LoginActivity.class);
						startActivity(intent);
						// Each branch finishes the splash so that Back from the next screen does
						// not return here.
						finish();
					}else{
						intent=new Intent(SplashActivity.this,BMainActivity.class);
						startActivity(intent);
						finish();
					}
					
					break;
				case GO_GUIDE:
					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
					SplashActivity.this.finish();
					break;
				default:
					break;
				}
		        super.handleMessage(msg);  
		    }  
		     
		};
	    
	    
	    /**
	     * Sends a DOWNLOAD_COMPLETE after the same 2000 ms delay. onResume no longer calls it:
	     * init() already queues the one navigation, and this one would also open login on a first run.
	     */
	    private void gotoHomeActivity(){
			new Thread(new Runnable() {
    		    @Override  
    		    public void run() {  
    		    	try {
						// If the sleep is interrupted, no message is sent and no navigation
						// happens.
						Thread.sleep(SPLASH_DELAY_MILLIS);
						Message message = mHandler.obtainMessage();
						message.what = DOWNLOAD_COMPLETE;
						mHandler.sendMessage(message);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    		    }  
    		  }).start();
		}
	    
	    
	    private void init() {
			// 读取SharedPreferences中需要的数据
			SharedPreferences preferences = getSharedPreferences("driving", MODE_PRIVATE);

			// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
			isFirstIn = preferences.getBoolean("isFirstIn", true);
				// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
			if (!isFirstIn) {
				// 2秒后发送跳转消息
				mHandler.sendEmptyMessageDelayed(DOWNLOAD_COMPLETE, SPLASH_DELAY_MILLIS);
				
			} else {
				mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
			}
		}
		
		@Override
		protected void onResume() {
			// onResume can run again after returning from a dialog or another app. Each time it
			// re-queues the delayed navigation (onPause drops the pending one); the activity is
			// added to the stack only once.
			isForeground = true;
			CheckNetwork checkNet = new CheckNetwork(this);
			// Navigation is queued only when the check passes; offline, nothing is queued and the
			// dialog below is the only way forward.
			if (checkNet.isCheck()) {
				init();
				registerMessageReceiver();
				if (!addedToStack) {
					addedToStack = true;
					MyApplication.getInstance().addActivity(this);// 添加到栈
				}
			} else {

				new AlertDialog.Builder(this).setTitle("请检查网络连接！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Closing the dialog ends the splash without starting any
										// other screen.
										finish();
										System.gc();
									}
								}).show();
			}
			super.onResume();
		}

		@Override
		protected void onPause() {
			isForeground = false;
			// A null token matches every pending message and callback, so leaving within the 2000
			// ms cancels the queued navigation.
			mHandler.removeCallbacksAndMessages(null);
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			// Clears the queue again so that a message cannot start an activity after this one is
			// destroyed.
			mHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
	    
		public void registerMessageReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction(MESSAGE_RECEIVED_ACTION);
		}
}
