/*
 * Lets the user compose a buying post with a title, content and a start and end date and time, and
 * submits it to the server. onCreate fills every start and end piece with the current time and
 * shows it in four labels. Tapping a label records whether start or end is being edited, then
 * opens a shared date or time dialog whose listener writes the chosen value into that side's label
 * and compact string field. On save, onClick joins date and time pieces into 14-digit timestamps,
 * validates them, shows the loading dialog and calls ethttp. ethttp posts the form in the
 * background and, on success, opens HaveBeenBuyingActivity and closes this screen.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.Z_PopuWindou;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的购买-文件
 *
 */
public class LifeBuyingaddActivity extends Activity implements OnClickListener {
	/**
	 * Read from BaseApplication in onCreate; sent as form fields and also passed to
	 * RSAUtils.getSign to build the sign field.
	 */
	String userID;
	String pfkey;
	private Intent intent;
	/**
	 * Shown by the save click just before ethttp and dismissed in onPostExecute whatever the
	 * outcome.
	 */
	private Dialog pb; // 加载条布局
	/**
	 * title and neirong are trimmed copies of the two EditTexts taken on each save click, then
	 * read by doInBackground.
	 */
	private String title;
	private String neirong;
	private AsyncTask<Void, Void, String> tasks = null;
	private ImageView iv_fh, iv_qx, fabiao_tv;
	EditText et_remark_pinglun, et_remark_bt;
	/**
	 * Dialog id for showDialog; it must differ from DATA_PICKER_ID (1) so onCreateDialog can tell
	 * the two pickers apart.
	 */
	private final int TIME_DIALOG = 2;
	/**
	 * 1 means the start side is being edited and 2 the end side. It is set by onClick and read by
	 * the listeners when the user confirms, so the value at confirm time decides which side
	 * changes; while it is still 0 a pick changes nothing.
	 */
	int startOrEndDatePick = 0;
	int startOrEndTimePick = 0;

	/**
	 * Hold yyyyMMddHHmm from onCreate, but the save click overwrites both with yyyyMMddHHmmss
	 * before they are sent.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * Display-format strings (yyyy-MM-dd and HH:mm) used only to fill the labels at startup.
	 */
	private String kaishinian;
	private String kaishishi;
	/**
	 * Compact pieces, dates as yyyyMMdd and times as HHmm. They start as now, are replaced by the
	 * picker listeners and are joined on save.
	 */
	private String kaishiTimenian;
	private String jiesuTimenian;
	private String kaishiTimeshi;
	private String jiesuTimeshi;

	TextView tv_ks_nian, tv_ks_miao, tv_js_nian, tv_js_miao;
	String rid;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_buyingpl);
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		iv_qx = (ImageView) findViewById(R.id.iv_qx);
		iv_qx.setOnClickListener(this);
		fabiao_tv = (ImageView) findViewById(R.id.iv_bc);
		et_remark_pinglun = (EditText) findViewById(R.id.et_buying_pinglun); // 内容
		et_remark_bt = (EditText) findViewById(R.id.et_buying_bt); // 标题
		fabiao_tv.setOnClickListener(this);
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();

		/******************** 加载条 ****************************/
		pb = Z_PopuWindou.createLoadingDialog(this, "");

		/**************** 添加时间 ****************************/
		tv_ks_nian = (TextView) findViewById(R.id.tv_ks_nian);
		tv_ks_miao = (TextView) findViewById(R.id.tv_ks_miao);
		tv_js_nian = (TextView) findViewById(R.id.tv_js_nian);
		tv_js_miao = (TextView) findViewById(R.id.tv_js_miao);

		tv_ks_nian.setOnClickListener(this);
		tv_js_nian.setOnClickListener(this);
		tv_ks_miao.setOnClickListener(this);
		tv_js_miao.setOnClickListener(this);
		/** 当前时间 **/
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat sDateFormatnian = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sDateFormatshi = new SimpleDateFormat("HHmm");
		/** 当前时间 **/
		SimpleDateFormat sDateFormatk = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sDateFormatf = new SimpleDateFormat("HH:mm");
		kaishinian = sDateFormatk.format(new java.util.Date());
		kaishishi = sDateFormatf.format(new java.util.Date());
		/***** 获取当前时间 yyyyMMddHHmm *******/
		beginTime = sDateFormat.format(new java.util.Date());
		endTime = sDateFormat.format(new java.util.Date());
		/***** 开始，结束时间 yyyyMMdd ********/
		kaishiTimenian = sDateFormatnian.format(new java.util.Date());
		jiesuTimenian = sDateFormatnian.format(new java.util.Date());
		/***** 开始，结束时间 HHmm ********/
		kaishiTimeshi = sDateFormatshi.format(new java.util.Date());
		jiesuTimeshi = sDateFormatshi.format(new java.util.Date());
		
		/********** 显示当前时间 **********/
		tv_ks_nian.setText(kaishinian);
		tv_ks_miao.setText(kaishishi);
		tv_js_nian.setText(kaishinian);
		tv_js_miao.setText(kaishishi);
	}

	/**
	 * Scratch fields written by onDateSetListener while it builds the zero-padded text.
	 */
	int mYear;
	int mMonth;
	int mDay;

	/**
	 * Set in onCreateDialog from Calendar, where month is 0-based (January is 0), matching what
	 * DatePickerDialog expects.
	 */
	int year;
	int month;
	int day;
	int hourOfDays;
	int minutes;
	private static final int DATA_PICKER_ID = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.tv_ks_nian: // 开始年
			// The flag is set after showDialog, which is fine because the listener only reads it
			// when the user confirms a date.
			showDialog(DATA_PICKER_ID);
			startOrEndDatePick = 1;
			break;
		case R.id.tv_ks_miao: // 开始时
			showDialog(TIME_DIALOG);
			startOrEndTimePick = 1;
			break;
		case R.id.tv_js_nian: // 结束年
			showDialog(DATA_PICKER_ID);
			startOrEndDatePick = 2;
			break;
		case R.id.tv_js_miao: // 结束时
			showDialog(TIME_DIALOG);
			startOrEndTimePick = 2;
			break;
		case R.id.iv_qx:
			finish();
			break;
		case R.id.iv_bc:
			if (isNetworkAvailable(this)) {
				title = et_remark_bt.getText().toString().trim();
				neirong = et_remark_pinglun.getText().toString().trim();
				// Appending "00" seconds makes yyyyMMddHHmmss. For example, start time "0905" and
				// end time "1430" on the same date give values ending in 090500 and 143000.
				beginTime = kaishiTimenian + kaishiTimeshi + "00";
				endTime = jiesuTimenian + jiesuTimeshi + "00";
				Log.e("b0=", "b0=" + beginTime);
				Log.e("e0=", "e0=" + endTime);
				// A 14-digit value fits in a long. Because every field is zero-padded to a fixed
				// width, numeric order matches time order. A piece that is not digits would throw
				// NumberFormatException here.
				long b = Long.parseLong(beginTime);
				long e = Long.parseLong(endTime);
				// Checks run in order: title, then content, then times. Only the first failure
				// shows a toast, and nothing is sent.
				if (title.equals("")) {
					Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else if (neirong.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else if (b >= e) {
					Toast.makeText(this, "开始的时间不能大于结束时间", Toast.LENGTH_SHORT).show();
				} else {
					pb.show();
					ethttp();
				}
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/***************** 添加时间 **************************/
	@SuppressLint("SimpleDateFormat")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers open at the current time. Activity-managed dialogs are created once per id
		// and then reused, so later openings show the last picked value.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		final Calendar calendar = Calendar.getInstance();
		Dialog dialog = null;
		switch (id) {
		case DATA_PICKER_ID: // 获取时间的参数
			// Start and end share one DatePickerDialog and listener; startOrEndDatePick chooses
			// which side the result updates.
			dialog = new DatePickerDialog(this,onDateSetListener, year, month, day);
			break;
		case TIME_DIALOG:
			TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timerPicker, int hourOfDay,
						int minute) {
					if (startOrEndTimePick == 1) {// 开始
						String ss;
						// Pads to two digits so HHmm is always four characters: hour 7 gives "07"
						// and hour 14 gives "14". The minute branch works the same way.
						if (hourOfDay <= 9) {// <=9
							hourOfDays = hourOfDay;
							ss = "0" + hourOfDays;
						} else {// >9
							hourOfDays = hourOfDay;
							ss = String.valueOf(hourOfDays);
						}
						String ww;
						if (minute <= 9) {// <=9
							minutes = minute;
							ww = "0" + minutes;
						} else {// >9
							minutes = minute;
							ww = String.valueOf(minutes);
						}
						tv_ks_miao.setText(ss + ":" + ww);
						kaishiTimeshi = ss + ww; // 开始时间
						Log.e("kaishiTimenian1=", "kaishiTimenian=" + kaishiTimenian);
					} else if (startOrEndTimePick == 2) {// 结束
						String ss;
						if (hourOfDay <= 9) {
							hourOfDays = hourOfDay;
							ss = "0" + hourOfDays;
						} else {
							hourOfDays = hourOfDay;
							ss = String.valueOf(hourOfDays);
						}
						String ww;
						if (minute <= 9) {
							minutes = minute;
							ww = "0" + minutes;
						} else {
							minutes = minute;
							ww = String.valueOf(minutes);
						}
						tv_js_miao.setText(ss + ":" + ww);
						jiesuTimeshi = ss + ww; // 结束时间
						Log.e("jiesuTimeshi=", "jiesuTimeshi=" + jiesuTimeshi);
					}
				}

			};
			// The true argument selects 24-hour mode, which matches the HH format the server
			// strings use.
			dialog = new TimePickerDialog(this, timeListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		}
		// Returns null for any id other than the two handled.
		return dialog;
	}

	/**************** 点击获取当前年月日 ************************/
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePiker, int year, int monthOfYear,
				int dayOfMonth) {
			String mm, dd;
			if (startOrEndDatePick == 1) {// 开始
				mYear = year;
				Log.e("monthOfYear1=", "monthOfYear=" + monthOfYear);
				// monthOfYear is 0-based, so 1 is added before padding: 0 becomes "01" and 10
				// becomes "11".
				if ((monthOfYear + 1) <= 9) {// <=9
					mMonth = monthOfYear + 1;
					mm = "0" + mMonth;
				} else {// >9
					mMonth = monthOfYear + 1;
					mm = String.valueOf(mMonth);
				}
				if (dayOfMonth <= 9) {// <=9
					mDay = dayOfMonth;
					dd = "0" + mDay;
				} else {// >9
					mDay = dayOfMonth;
					dd = String.valueOf(mDay);
				}
				mDay = dayOfMonth;
				tv_ks_nian.setText(String.valueOf(mYear) + "-" + mm + "-" + dd);
				//开始的年份
				kaishiTimenian = String.valueOf(mYear) + mm + dd;
				Log.e("kaishiTimenian1=", "kaishiTimenian=" + kaishiTimenian);
			} else if (startOrEndDatePick == 2) {// 结束
				mYear = year;
				if ((monthOfYear + 1) <= 9) {
					mMonth = monthOfYear + 1;
					mm = "0" + mMonth;
				} else {
					mMonth = monthOfYear + 1;
					mm = String.valueOf(mMonth);
				}
				if (dayOfMonth <= 9) {
					mDay = dayOfMonth;
					dd = "0" + mDay;
				} else {
					mDay = dayOfMonth;
					dd = String.valueOf(mDay);
				}
				mDay = dayOfMonth;
				 tv_js_nian.setText(String.valueOf(mYear) + "-" + mm + "-"+ dd);
				 //结束的年份
				 jiesuTimenian = String.valueOf(mYear) + mm + dd;
				 Log.e("jiesuTimenian2=", "jiesuTimenian=" + jiesuTimenian);
			}
		}
	};
	
	/** 发表拍卖活动 **/
	private void ethttp() {
		tasks = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				// Dismissed before the result is checked, so the loading dialog closes on success,
				// failure and error alike.
				pb.dismiss();
				if (result != null) {
					Log.e("result11=", "" + result);
					try {
						JSONObject object = new JSONObject(result);
						// getString throws JSONException if msg or flag is missing. The catch only
						// prints the trace, so the user sees no message.
						String msg = object.getString("msg");
						Log.e("msg=", "" + msg);
						String flag = object.getString("flag");
						Log.e("flag=", "" + flag);
						// Only flags "1" and "4" produce a toast; any other flag leaves the screen
						// unchanged.
						if (flag.equals("1")) { // 成功
							Toast.makeText(LifeBuyingaddActivity.this, msg, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(LifeBuyingaddActivity.this, HaveBeenBuyingActivity.class);
							// Opens the list screen and closes this one, so pressing back does not
							// return to the filled-in form.
							startActivityForResult(intent, 0);
							finish();
						}
						if (flag.equals("4")) { // 失败
							Toast.makeText(LifeBuyingaddActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(LifeBuyingaddActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				// Stays null on any status other than 200 or on any exception, which leads
				// onPostExecute to show the network-error toast.
				String result = null;
				String url = Contants.URL_BUYINGZJ;
				Log.e("url==", "" + url);
				try {
					HttpPost httpRequest = new HttpPost(url);
					List<NameValuePair> para = new ArrayList<NameValuePair>();
					para.add(new BasicNameValuePair("pfkey", pfkey));
					para.add(new BasicNameValuePair("userID", userID));
					para.add(new BasicNameValuePair("sign", RSAUtils.getSign(userID, pfkey)));
					para.add(new BasicNameValuePair("title", title));
					para.add(new BasicNameValuePair("content", neirong));
					para.add(new BasicNameValuePair("beginTime", beginTime));
					para.add(new BasicNameValuePair("endTime", endTime));

					// Sends the fields as a UTF-8 URL-encoded form, so Chinese titles and content
					// are encoded as UTF-8 bytes.
					httpRequest.setEntity(new UrlEncodedFormEntity(para, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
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

	/***************** 检测网络是否可用 ****************************/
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

	/**************** 点击开始结束日期事件 *****************************/
	private class BtnOnClickListener implements OnClickListener {
		private int dialogId = 0;

		public BtnOnClickListener(int dialogId) {
			this.dialogId = dialogId;
		}

		@Override
		public void onClick(View v) {
			showDialog(dialogId);
		}
	}

}
