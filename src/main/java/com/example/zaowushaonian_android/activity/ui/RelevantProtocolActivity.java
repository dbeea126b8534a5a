/*
 * Shows the related-agreements layout with a single back button that closes the screen.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.zaowushaonian_android.R;

/**
 * 
 * 相关协议
 *
 */
public class RelevantProtocolActivity extends Activity implements View.OnClickListener{
	ImageView iv_fh;
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_rep);
		iv_fh=(ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image is the only view given this listener, so it is the only case handled.
		case R.id.fanhui_a:
			finish();
			break;
		}
	}
}
