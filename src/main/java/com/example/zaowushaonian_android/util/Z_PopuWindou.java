/*
 * Builds an untitled loading Dialog whose content is the dialog_view layout from the log layout,
 * with the given message.
 */
package com.example.zaowushaonian_android.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zaowushaonian_android.R;

/**
 * 加载中对话框
 */
public class Z_PopuWindou {

	/**
	 * A dialog with a spinning progress indicator and msg below it (layout log); the caller shows
	 * and dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.log, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// The message TextView must be the second child of dialog_view; moving it in the layout
		// breaks this cast.
		TextView tipTextView = (TextView) layout.getChildAt(1);// 提示文字
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context);
		// Window features must be requested before setContentView, or Android throws.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog uses only the inner layout as its content, not the inflated root.
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}
}
