package com.example.zaowushaonian_android.activity;

import android.app.Activity;

/**
 * SplashActivity 的基类
 */
public class BaseActivity extends Activity {
}
