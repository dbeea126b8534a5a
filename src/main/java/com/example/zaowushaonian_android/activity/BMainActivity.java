/*
 * Hosts the app's four bottom tabs, swapping a fragment into a shared content area on each tab
 * change, and keeps the push receiver's run flag in step with the activity. onCreate builds the
 * tab indicators, registers the change listener and only then adds the tabs, so tab selection
 * drives the listener. The listener looks up each fragment by tag, detaches all of them, then adds
 * or reattaches the chosen one in a single transaction. The fragment fields and the transaction
 * are shared with the isTab methods, which only work inside that listener. Pressing back twice
 * within two seconds stops the push service and ends the process.
 */
package com.example.zaowushaonian_android.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.fragment.Channels;
import com.example.zaowushaonian_android.fragment.HomePage;
import com.example.zaowushaonian_android.fragment.MyCenter;
import com.example.zaowushaonian_android.fragment.Timetables;
import com.example.zaowushaonian_android.util.DummyTabContent;
import com.example.zaowushaonian_android.util.PushDemoReceiver;
import com.igexin.sdk.PushManager;

public class BMainActivity extends FragmentActivity {
	private String ClientID;
	protected static final String TAG = "SplashActivity";
	TabHost tabHost;
	RelativeLayout tabIndicator1, tabIndicator2, tabIndicator3, tabIndicator4, tabIndicator5;
	 
	LinearLayout bottom_layout;
	FragmentTransaction ft;
	/**
	 * Last chosen tab, from 1 to 4 in tab order; it stays 0 until a known tab is chosen, and the
	 * fallback treats 0 as home.
	 */
	int CURRENT_TAB = 0;
	TabWidget tabWidget;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * show the hint.
	 */
	private long exitTime = 0;

	HomePage homepageFragment;
	MyCenter mycenterFragment;
	Timetables timetableFragment;
	Channels channelsFragment;
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static Activity act;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmain);
		PushDemoReceiver.isRun = true;
		ClientID = PushManager.getInstance().getClientid(getApplicationContext());
		PushDemoReceiver.isRun = true;
		Log.i("ttt", ClientID + "//////clientid");
		act = this;
		findTabView();
		// setup must run before any tab is added, because the TabHost was obtained through
		// findViewById.
		tabHost.setup();
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getSupportFragmentManager();
				homepageFragment = (HomePage) fm.findFragmentByTag("home");
				timetableFragment = (Timetables) fm.findFragmentByTag("timetable");
				channelsFragment = (Channels) fm.findFragmentByTag("channels");
				mycenterFragment = (MyCenter) fm.findFragmentByTag("me");
				// Each tab change is one transaction: every fragment present is detached, then the
				// chosen one is shown, and the commit at the end applies both steps.
				ft = fm.beginTransaction();
				if (homepageFragment != null)
					ft.detach(homepageFragment);
				if (timetableFragment != null)
					ft.detach(timetableFragment);
				if (channelsFragment != null)
					ft.detach(channelsFragment);
				if (mycenterFragment != null)
					ft.detach(mycenterFragment);

				if (tabId.equalsIgnoreCase("home")) {
					isTabHome();
					CURRENT_TAB = 1;
				} else if (tabId.equalsIgnoreCase("timetable")) {
					isTabWall();
					CURRENT_TAB = 2;
				} else if (tabId.equalsIgnoreCase("channels")) {
					isTabMessage();
					CURRENT_TAB = 3;
				} else if (tabId.equalsIgnoreCase("me")) {
					isTabMe();
					CURRENT_TAB = 4;
				} else {
					// An unknown tab id shows the last chosen tab again, or home if no tab has
					// been chosen yet.
					switch (CURRENT_TAB) {
					case 1:
						isTabHome();
						break;
					case 2:
						isTabWall();
						break;
					case 3:
						isTabMessage();
						break;
					case 4:
						isTabMe();
						break;
					default:
						isTabHome();
						break;
					}

				}
				ft.commit();
			}
		};
		tabHost.setCurrentTab(0);
		// The listener is in place before initTab, so the first addTab, which selects tab 0,
		// already triggers onTabChanged for home.
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		tabHost.setCurrentTab(0);
	}

	public void isTabHome() {

		// The first visit adds a new fragment tagged home so later lookups find it; after that,
		// the same detached instance is reattached.
		if (homepageFragment == null)
			ft.add(R.id.realtabcontent, new HomePage(), "home");
		else
			ft.attach(homepageFragment);
	}

	public void isTabWall() {
		if (timetableFragment == null) {
			ft.add(R.id.realtabcontent, new Timetables(), "timetable");
		} else {
			ft.attach(timetableFragment);
		}
	}

	public void isTabMessage() {
		if (channelsFragment == null) {
			ft.add(R.id.realtabcontent, new Channels(), "channels");
		} else {
			ft.attach(channelsFragment);
		}
	}

	public void isTabMe() {

		if (mycenterFragment == null)
			ft.add(R.id.realtabcontent, new MyCenter(), "me");
		else
			ft.attach(mycenterFragment);
	}

	public void findTabView() {
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Depends on the layout: the tab host's first child must be a LinearLayout whose second
		// child is the TabWidget used as parent when inflating the indicators.
		TabWidget tw = (TabWidget) ((LinearLayout) tabHost.getChildAt(0)).getChildAt(1);
		// Each indicator is inflated without being attached; its child 0 must be the icon
		// ImageView and its child 1 the label TextView.
		tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.b_indicator, tw, false);
		((ImageView) tabIndicator1.getChildAt(0)).setBackgroundResource(R.drawable.selector_mood_home);
		((TextView) tabIndicator1.getChildAt(1)).setText("首页");
		tabIndicator2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.b_indicator, tw, false);
		((ImageView) tabIndicator2.getChildAt(0)).setBackgroundResource(R.drawable.selector_mood_message);
		((TextView) tabIndicator2.getChildAt(1)).setText("课程表");
	
		tabIndicator4 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.b_indicator, tw, false);
		((ImageView) tabIndicator4.getChildAt(0)).setBackgroundResource(R.drawable.selector_mood_my_wall);
		((TextView) tabIndicator4.getChildAt(1)).setText("频道");

		tabIndicator5 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.b_indicator, tw, false);
		((ImageView) tabIndicator5.getChildAt(0)).setBackgroundResource(R.drawable.selector_mood_wall);
		((TextView) tabIndicator5.getChildAt(1)).setText("我的");

	}

	public void initTab() {
		// Tab tags must match the ids checked in onTabChanged and the fragment tags, or the
		// fallback branch runs instead.
		TabHost.TabSpec tSpecHome = tabHost.newTabSpec("home");
		tSpecHome.setIndicator(tabIndicator1);
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHome);

		TabHost.TabSpec tSpecWall = tabHost.newTabSpec("timetable");
		tSpecWall.setIndicator(tabIndicator2);
		tSpecWall.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecWall);

		TabHost.TabSpec tSpecMessage = tabHost.newTabSpec("channels");
		tSpecMessage.setIndicator(tabIndicator4);
		tSpecMessage.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecMessage);

		TabHost.TabSpec tSpecMe = tabHost.newTabSpec("me");
		tSpecMe.setIndicator(tabIndicator5);
		tSpecMe.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecMe);

	}

	/*
	 * 获取当前应用程序的版本号
	 */
	public String getVersion() {
		PackageManager pm = getPackageManager();
		String version = null;
		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string instead of null when the package cannot be found.
			version = "";
		}

		return version;
	}

	// 双击返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms with exitTime 0 shows the hint and stores 10000; a
			// second press at 11500 ms is only 1500 ms later, so the app exits. A gap of exactly
			// 2000 ms also exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				PushDemoReceiver.isRun = false;
				PushManager.getInstance().stopService(getApplicationContext());
				finish();
				// System.exit ends the whole process right after the activity finishes.
				System.exit(0);
			}
			// Back presses are always consumed here, so the default back handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the one on the exit path, clears the run flag after the activity
		// finishes.
		PushDemoReceiver.isRun = false;
	}
}
