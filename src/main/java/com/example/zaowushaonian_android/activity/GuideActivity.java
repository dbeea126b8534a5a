/*
 * Shows the first-run introduction. Each layout in pages is inflated into a ViewPager with a row
 * of dot indicators below it, and the page-change listener turns the dot for the current page
 * white. The button on the last page records in SharedPreferences that the guide has been seen,
 * then opens LoginActivity and closes this screen.
 */
package com.example.zaowushaonian_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.adapter.ViewPagerAdapter;
import com.example.zaowushaonian_android.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次运行时的介绍页，看完后进入登录，并记下引导已看过。
 */
public class GuideActivity extends Activity {
	/**
	 * This array sets the page order and count, and the dots, the adapter and the button lookup
	 * all follow its length. Its last layout must contain ok_button, because that lookup has no
	 * null check.
	 */
	private int[] pages = { R.layout.pager_01, R.layout.pager_02, R.layout.pager_03 };
	private ViewPager vp;
	private LinearLayout ll;
	private List<View> views;
	private ImageView[] tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		vp = (ViewPager) findViewById(R.id.viewpager);
		ll = (LinearLayout) findViewById(R.id.ll);
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		tag = new ImageView[pages.length];
		for (int i = 0; i < pages.length; i++) {
			views.add(inflater.inflate(pages[i], null));
			// 创建标签
			tag[i] = new ImageView(this);
			// Only the first dot starts white, matching page 0, where the ViewPager starts.
			if (i == 0) {
				tag[i].setBackgroundResource(R.drawable.white_dot);
			} else {
				tag[i].setBackgroundResource(R.drawable.dark_dot);
			}
			// 30 by 20 are raw pixels, so the dots look smaller on denser screens.
			tag[i].setLayoutParams(new LinearLayout.LayoutParams(30, 20));
			ll.addView(tag[i]);
		}
		vp.setAdapter(new ViewPagerAdapter(views));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every dot is repainted on each page change; with three pages, selecting position
				// 2 makes tag[2] white and tag[0] and tag[1] dark.
				for (int i = 0; i < tag.length; i++) {
					if (i == position) {
						tag[i].setBackgroundResource(R.drawable.white_dot);
					} else {
						tag[i].setBackgroundResource(R.drawable.dark_dot);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 最后一页的“立即体验”
		views.get(pages.length - 1).findViewById(R.id.ok_button)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goLogin();
					}
				});
	}

	/** 记下引导已看过，然后进入登录 */
	private void goLogin() {
		SharedPreferences preferences = getSharedPreferences(
				Constant.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// commit writes isFirstIn=false synchronously, so the value is stored before LoginActivity
		// starts.
		preferences.edit().putBoolean("isFirstIn", false).commit();
		startActivity(new Intent(GuideActivity.this, LoginActivity.class));
		finish();
	}
}
