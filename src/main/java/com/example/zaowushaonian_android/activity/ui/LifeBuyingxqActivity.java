/*
 * Shows one record, fetched from the server by the "rid" extra, in editable title, content, begin
 * and end date/time fields, and posts edits, a flag change or a removal back to it. onCreate reads
 * the rid and the stored userID/pfkey, then httploadData fills the views and the fields rids, s
 * and the four time-piece strings from the response. The date and time pickers overwrite those
 * pieces, and the iv_xg click joins them into 14-digit timestamps for xghttp. The three AsyncTask
 * requests all send rids, which exists only after a successful load. Each request shares the pb
 * loading dialog, shown before it starts and dismissed in onPostExecute.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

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
 * Handles every click itself; onClick dispatches on the view id.
 */
public class LifeBuyingxqActivity extends Activity implements View.OnClickListener{
private ImageView iv_fh,iv_xg,iv_wc,iv_sc;
private Intent intent;
private Dialog pb;
/**
 * Date pieces hold 8 digits (year, month, day) and time pieces 4 digits (hour, minute), with no
 * separators; they are set by the load response and replaced by the pickers.
 */
private String kaishiTimenian,kaishiTimeshi,jiesuTimenian,jiesuTimeshi;
/**
 * Record id from the launching intent, used only for the load request.
 */
String rid;
/**
 * Record id as returned by the server; every later request (xghttp, schttp, wchttp) posts this
 * value rather than rid.
 */
String rids;
String userID;
String pfkey;
String title;
String flag;
String content;
String createTime;
private String beginTime;
private String endTime;
/**
 * 0 when the loaded flag is "0", otherwise 1; the iv_wc click sends a request only while this is
 * 0.
 */
int s;
TextView  tv_ks_nian,tv_ks_miao,tv_js_nian,tv_js_miao,tv_remark_time;
EditText et_remark_pinglun,et_remark_bt;
	private AsyncTask<Void, Void, String> task=null;
	private AsyncTask<Void, Void, String> tasks=null;
	private AsyncTask<Void, Void, String> taskxg=null;
/**
 * i picks which date label the date picker writes (1 begin, 2 end) and j does the same for the
 * time picker; onClick sets them.
 */
int i=0;
int j=0;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.a_buyingxq);
	iv_fh=(ImageView)findViewById(R.id.fanhui_a);  
	iv_fh.setOnClickListener(this);
	intent=getIntent();
	rid=intent.getStringExtra("rid");
	iv_xg=(ImageView)findViewById(R.id.iv_xg);
	iv_xg.setOnClickListener(this);
	iv_wc=(ImageView)findViewById(R.id.iv_wc);
	iv_wc.setOnClickListener(this);
	iv_sc=(ImageView)findViewById(R.id.iv_sc);
	iv_sc.setOnClickListener(this);
	et_remark_pinglun=(EditText)findViewById(R.id.et_buying_pinglun);
	et_remark_bt=(EditText)findViewById(R.id.et_buying_bt);
	userID=BaseApplication.getUserID();
	pfkey=BaseApplication.getPfkey();
	pb = Z_PopuWindou.createLoadingDialog(LifeBuyingxqActivity.this, "");
	tv_ks_nian=(TextView)findViewById(R.id.tv_ks_nian);
	tv_ks_miao=(TextView)findViewById(R.id.tv_ks_miao);
	tv_js_nian=(TextView)findViewById(R.id.tv_js_nian);
	tv_js_miao=(TextView)findViewById(R.id.tv_js_miao);
	tv_ks_nian.setOnClickListener(this);
	tv_js_nian.setOnClickListener(this);
	tv_ks_miao.setOnClickListener(this);
	tv_js_miao.setOnClickListener(this);
	// Loads the record on every creation, so the views are blank until the response arrives.
	httploadData();
}
/**
 * Posts pfkey, userID, sign and rid through HttpUtil; the handler either forces a re-login or
 * copies the parsed record into the views and fields.
 */
public void httploadData(){
	String url = Contants.URL_BUYINGXQ;
	Log.e("url=11=", "11==" + url);
	RequestParams requestParams = new RequestParams();
	requestParams.put("pfkey", pfkey);
	requestParams.put("userID", userID);
	requestParams.put("sign",RSAUtils.getSign(userID, pfkey) );
	requestParams.put("rid", rid);
	HttpUtil.httpclient(url, requestParams, new HttpHandler() {
		
		@Override
		public void onSuccess(String json) {
			if(json!=null){
				// Exact string comparison against the server's rejection bodies for a bad key or
				// sign; any other text, even with different spacing, goes to JSON parsing instead.
				if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
					  new AlertDialog.Builder(LifeBuyingxqActivity.this)  
			            .setTitle(R.string.title)  
			            .setMessage(R.string.conten)  
			            .setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {  
			                  
			                @Override  
			                public void onClick(DialogInterface dialog, int which) { 
			                	// Saves a User with a null logeId before opening LoginActivity,
			                	// then closes this screen.
			                	LoginDB loginbd = new LoginDB(LifeBuyingxqActivity.this);
								String logeid = null;
								User user = new User();
								user.setLogeId(logeid);
								loginbd.saveUser(user);
								Intent intent = new Intent(LifeBuyingxqActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
			                }  
			            }).show();  
				}else{
					Log.e("json00=", "00==" + json);
					try {
						JSONObject object=new JSONObject(json);
						rids=object.getString("rid");
						// Both timestamp strings must be at least 16 characters: characters 0–9
						// are the dashed date and 11–15 the "HH:mm" time, with one separator at
						// index 10.
						String beginTime=object.getString("beginTime").substring(0, 10);
						String beginsTime=object.getString("beginTime").substring(11, 16);
						title=object.getString("title");
						flag=object.getString("flag");
						// Only the exact string "0" gives the first drawable and s=0; any other
						// flag value counts as 1.
						if(flag.equals("0")){
							iv_wc.setBackgroundResource(R.drawable.hw_e_finishq);
							  s=0;
						}else {
							iv_wc.setBackgroundResource(R.drawable.hw_e_finish);
							  s=1;
						}
						// These locals (userID, endTime, createTime) shadow the same-named fields,
						// so the fields keep their previous values.
						String  userID=object.getString("userID");
						String endTime=object.getString("endTime").substring(0, 10);
						String endTimes=object.getString("endTime").substring(11, 16);
						String createTime=object.getString("createTime");
						content=object.getString("content");
						// Drops the dashes by taking characters 0–3, 5–6 and 8–9, so "YYYY-MM-DD"
						// becomes "YYYYMMDD", the same form the date picker produces.
						kaishiTimenian=beginTime.substring(0, 4)+beginTime.substring(5, 7)+beginTime.substring(8, 10);
						Log.e("kaishiTimenian0=", "kaishiTimenian0=="+kaishiTimenian);
						jiesuTimenian=endTime.substring(0, 4)+endTime.substring(5, 7)+endTime.substring(8, 10);
						// Drops the colon: "HH:mm" becomes "HHmm", e.g. "07:05" gives "0705".
						kaishiTimeshi=beginsTime.substring(0, 2)+beginsTime.substring(3, 5);
						Log.e("kaishiTimeshi0=", "kaishiTimeshi0=="+kaishiTimeshi);	
						jiesuTimeshi=endTimes.substring(0, 2)+endTimes.substring(3, 5);
						tv_ks_nian.setText(beginTime);
						tv_ks_miao.setText(beginsTime);
						tv_js_nian.setText(endTime);
						tv_js_miao.setText(endTimes);
						et_remark_bt.setText(title); 
						et_remark_pinglun.setText(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}else{
				// A null body from the handler is reported to the user as a network error.
				Toast.makeText(LifeBuyingxqActivity.this, "网络发生异常,请重新尝试提交",Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFailure(String json) {
			
			
		}
	});
}
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.fanhui_a:
		finish();
		break;
	case R.id.tv_ks_nian:
		// Id 1 is DATA_PICKER_ID; i is set after showDialog, but the picker callback only runs
		// once the user confirms, so the value is already in place then.
		showDialog(1);
		 i=1;
		break;
	case R.id.tv_ks_miao:
		// Id 2 is TIME_DIALOG; j tells the time callback which label to update.
		showDialog(2);
		 j=1;
		break;
	case R.id.tv_js_nian:
		showDialog(1);
		 i=2;
		break;
	case R.id.tv_js_miao:
		showDialog(2);
		 j=2;
		break;
		// Checks in order: network, timestamp build and parse, non-empty title, non-empty content,
		// begin before end. Only when all pass is pb shown and xghttp started.
		case R.id.iv_xg:
			if (isNetworkAvailable(LifeBuyingxqActivity.this)) {
				title=et_remark_bt.getText().toString().trim();
				content=et_remark_pinglun.getText().toString().trim();
			 // Date (8) plus time (4) plus "00" gives 14 digits in year-to-second order, e.g.
			 // "YYYYMMDD" + "0705" + "00". A piece still null turns into the text "null", which
			 // makes parseLong fail below.
			 beginTime=kaishiTimenian+kaishiTimeshi+"00";
			 endTime=jiesuTimenian+jiesuTimeshi+"00";
		     Log.e("b0=", "b0="+beginTime);
             Log.e("e0=", "e0="+endTime);
		     long	b;
		     long	e;
		     try{
		    	 // All strings have the same length and the same digit order, so comparing the
		    	 // parsed longs compares the times chronologically.
		    	 b=Long.parseLong(beginTime);
		    	 e=Long.parseLong(endTime);
		     }catch(NumberFormatException ex){
		    	 Toast.makeText(LifeBuyingxqActivity.this, "网络发生异常,请重新尝试提交" ,Toast.LENGTH_SHORT).show();
		    	 // Leaves the switch, so no request is sent when either timestamp is not numeric.
		    	 break;
		     }
		     if(title.equals("")){
		    	 Toast.makeText(LifeBuyingxqActivity.this, "标题不能为空" ,Toast.LENGTH_SHORT).show();
			 }else{
				 if(content.equals("")){
			    	 Toast.makeText(LifeBuyingxqActivity.this, "内容不能为空" ,Toast.LENGTH_SHORT).show();
				 }else{
				   // Equal begin and end times are rejected too, not only a later begin.
				   if(b>=e){
					   Toast.makeText(LifeBuyingxqActivity.this, "开始的时间不能大于结束时间" ,Toast.LENGTH_SHORT).show();
				   }else{
			       pb.show();
			       xghttp();
				  }
				 }
			 } 
				}else{
					Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			
			break;
		case R.id.iv_sc:
			// Sends the request with no confirmation step; the loading dialog stays up until
			// schttp's onPostExecute.
			if (isNetworkAvailable(LifeBuyingxqActivity.this)) {
				pb.show();
				schttp();
				}else{
					Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			
			break;
		case R.id.iv_wc:
			if (isNetworkAvailable(LifeBuyingxqActivity.this)) {
				// When s is 1 the click does nothing, with no message.
				if(s==0){
					pb.show();
					wchttp();
				 }
				}else{
					Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			
			break;
	}
	
}
/**
 * 完成
 */
private void wchttp(){
		// Posts the credentials, sign and rids to URL_BUYINGWC. Flag "1" shows the server msg,
		// opens HaveBeenBuyingActivity and finishes this screen. Flag "4" only shows msg, and any
		// other flag does nothing.
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(String result) {
				// Dismissed before any branch, so the loading dialog closes on success, on error
				// and on unparsable replies alike.
				pb.dismiss();
				if (result != null) {
					Log.e("result11=", "" +result);
					try {
						JSONObject object = new JSONObject(result);
						String msg = object.getString("msg");
						Log.e("msg=", "" +msg);
						String flag = object.getString("flag");
						Log.e("flag=", "" +flag);
						if (flag.equals("1")) {
							Toast.makeText(LifeBuyingxqActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(LifeBuyingxqActivity.this,HaveBeenBuyingActivity.class);
							startActivityForResult(intent, 0);
							finish();
						}
						if(flag.equals("4")){
							Toast.makeText(LifeBuyingxqActivity.this, msg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(LifeBuyingxqActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected String doInBackground(Void... params) {
				// Stays null for non-200 status or any exception, and onPostExecute then shows the
				// network error toast.
				String result=null;
				String url = Contants.URL_BUYINGWC;
				Log.e("url==", "" + url);
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("rid", rids));

					// Form-encoded as UTF-8 so Chinese text survives; the reply is decoded the
					// same way.
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils
								.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result=null;
				}
				return result;
			}
		};
		task.execute();
}
/**
 * 删除
 */
private void schttp(){
	// Same request and reply handling as wchttp, but posted to URL_BUYINGSC.
	tasks = new AsyncTask<Void, Void, String>() {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			pb.dismiss();
			if (result != null) {
				Log.e("result11=", "" +result);
				try {
					JSONObject object = new JSONObject(result);
					String msg = object.getString("msg");
					Log.e("msg=", "" +msg);
					String flag = object.getString("flag");
					Log.e("flag=", "" +flag);
					if (flag.equals("1")) {
						Toast.makeText(LifeBuyingxqActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(LifeBuyingxqActivity.this,HaveBeenBuyingActivity.class);
						startActivityForResult(intent, 0);
						finish();
					}
					if(flag.equals("4")){
						Toast.makeText(LifeBuyingxqActivity.this, msg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(LifeBuyingxqActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			String result=null;
			String url = Contants.URL_BUYINGSC;
			Log.e("url==", "" + url);
			try {
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("pfkey", pfkey));
				list.add(new BasicNameValuePair("userID", userID));
				list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
						userID, pfkey)));
				list.add(new BasicNameValuePair("rid", rids));

				httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

				HttpResponse response = new DefaultHttpClient()
						.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils
							.toString(response.getEntity(), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=null;
			}
			return result;
		}
	};
	tasks.execute();
}
/**
 * The Activity calls this only the first time showDialog uses an id and reuses that dialog
 * afterwards. The pickers therefore start at the date and time current when each was first built,
 * not at the loaded record's values.
 */
@Override
protected Dialog onCreateDialog(int id) {
     /* 获取日历实例对象 */
     Calendar c = Calendar.getInstance();
     /* 获取年月日时分信息 */
     year = c.get(Calendar.YEAR);
     month = c.get(Calendar.MONTH);
     day = c.get(Calendar.DAY_OF_MONTH);
     Calendar calendar = Calendar.getInstance();
     Dialog dialog = null;
     switch (id) {
         // The case values 1 and 2 match the ids passed to showDialog in onClick; any other id
         // returns null.
         case DATA_PICKER_ID:
             dialog = new DatePickerDialog(LifeBuyingxqActivity.this, onDateSetListener, year, month, day);
             break;
         //创建Time对象
         case TIME_DIALOG:
             //创建一个TimePickerDialog实例
              TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
                 @Override
                 public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
                	 // j selects which time label and field to update; when j is neither 1 nor 2
                	 // the picked time is dropped.
                	 if(j==1){
                		 String ss;
                		 String ww;
                    	 // Pads to two digits: hour 7 becomes "07" and 14 stays "14", so the
                    	 // stored piece is always 4 characters, e.g. 7:05 gives "0705".
                    	 if(hourOfDay<=9){
                            	 hourOfDays=hourOfDay;
                            	 ss="0"+hourOfDays;
                            }else{
                            	 hourOfDays=hourOfDay;
                            	 ss=String.valueOf(hourOfDays);
                            }
                            if(minute<=9){
                            	minutes=minute;
                            	ww="0"+minutes;
                            }else{
                            	minutes=minute;
                            	ww=String.valueOf(minutes);
                            }
                            tv_ks_miao.setText(ss+":"+ww);
                            kaishiTimeshi=ss+ww;
                            Log.e("kaishiTimenian1=",  "kaishiTimenian="+kaishiTimenian);
                	 }else if(j==2){
                		 String ss;
                		 String ww;
                		 if(hourOfDay<=9){
                         	 hourOfDays=hourOfDay;
                         	 ss="0"+hourOfDays;
                         }else{
                         	 hourOfDays=hourOfDay;
                         	 ss=String.valueOf(hourOfDays);
                         }
                         if(minute<=9){
                         	minutes=minute;
                         	ww="0"+minutes;
                         }else{
                         	minutes=minute;
                         	ww=String.valueOf(minutes);
                         }
                         tv_js_miao.setText(ss+":"+ww);
                         jiesuTimeshi=ss+ww;
                         Log.e("jiesuTimeshi=",  "jiesuTimeshi="+jiesuTimeshi);
                	 }
                 }
             };
             //将TimePickerDialog赋予dialog进行显示
             dialog = new TimePickerDialog(this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
             break;
         default:
             break;
     }
     return dialog;
 }

 /** 日期选择对话框的id */
 private static final int DATA_PICKER_ID = 1; 
 /**
  * Fields written by the picker callbacks; year, month and day hold the current date used to open
  * the date picker.
  */
 int year, month, day,hourOfDays,minutes;
 private final int TIME_DIALOG = 2;
 int mYear;
 int mMonth;
 int mDay;
 /**
  * Writes the picked date to the begin or end label (chosen by i) as "YYYY-MM-DD" and to the
  * matching field without dashes.
  */
 DatePickerDialog.OnDateSetListener onDateSetListener =
         new DatePickerDialog.OnDateSetListener() {
             @Override
             public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                   /* 在TextView上显示日期 */
            	 if(i==1){
            		 String m="";
                	 String d="";
            		 mYear = year;
            		 Log.e("monthOfYear1=", "monthOfYear="+monthOfYear);
                	 // monthOfYear is zero-based: 8 becomes month 9 and "09", while 9 becomes 10
                	 // and "10".
                	 if(monthOfYear+1<=9){
                	 mMonth=monthOfYear+1;
                	 m="0"+mMonth;
                	 }else{
                		 mMonth=monthOfYear+1; 
                		 m=String.valueOf(mMonth); 
                	 }
                	 if(dayOfMonth<=9){
                		  mDay = dayOfMonth;
                	      d="0"+mDay;
                     }else{
                    	  mDay = dayOfMonth; 
                	      d=String.valueOf(mDay);
                     }
	                 mDay = dayOfMonth;
	                 tv_ks_nian.setText(String.valueOf(mYear) + "-" + m+ "-" + d);
	                 // Stored as 8 digits so the onClick concatenation yields a 14-digit
	                 // timestamp.
	                 kaishiTimenian=(String.valueOf(mYear))+(m)+(d);
	                 Log.e("kaishiTimenian1=",  "kaishiTimenian="+kaishiTimenian);
	            	 
            	 }else if(i==2){
            		 mYear = year;
            		 String m="";
            		 String d="";
                	 if(monthOfYear+1<=9){
                    	 mMonth=monthOfYear+1;
                    	 m="0"+mMonth;
                    	 }else{
                    		 mMonth=monthOfYear+1; 
                    	     m=String.valueOf(mMonth); 
                    	 }
                     if(dayOfMonth<=9){
                    	  mDay = dayOfMonth; 
                	      d="0"+mDay;
                     }else{
                   	  mDay = dayOfMonth; 
               	      d=String.valueOf(mDay);
                     }
	                 mDay = dayOfMonth;
	                 // Same dashed format the load response gives, so the label looks the same
	                 // whether loaded or picked.
	                 String str=String.valueOf(mYear) + "-" + m+ "-" + d;
	                 tv_js_nian.setText(str);
	                 jiesuTimenian=(String.valueOf(mYear))+(m)+(d);
	            	 Log.e("jiesuTimenian2=",  "jiesuTimenian="+jiesuTimenian);	
            	 }
            	 
             }
         };
 
 /**
  * Click listener that opens the managed dialog with the id given at construction.
  */
 private class BtnOnClickListener implements View.OnClickListener{
     private int dialogId = 0;
     public BtnOnClickListener(int dialogId) {
         this.dialogId = dialogId;
     }
     @Override
     public void onClick(View v) {
         showDialog(dialogId);
     }
 }
 /**
  * Posts the edited title, content, both 14-digit timestamps and rids to URL_BUYINGXG. Flag "1"
  * reloads through httploadData so the views show the server's stored values.
  */
 private void xghttp(){
	 taskxg = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					Log.e("result11=", "" +result);
					try {
						// Checked before parsing, because these exact bodies mean the key or sign
						// was rejected, and the user is sent to log in again.
						if(result.equals("{\"pfKey\" : \"4\"}")||result.equals("{\"sign\" : \"4\"}")){
								  new AlertDialog.Builder(LifeBuyingxqActivity.this)  
						            .setTitle(R.string.title)  
						            .setMessage(R.string.conten)  
						            .setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {  
						                  
						                @Override  
						                public void onClick(DialogInterface dialog, int which) { 
						                	LoginDB loginbd = new LoginDB(LifeBuyingxqActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(LifeBuyingxqActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
						                }  
						            }).show();  
							}else{ 
						JSONObject object = new JSONObject(result);
						String msg = object.getString("msg");
						Log.e("msg=", "" +msg);
						String flag = object.getString("flag");
						Log.e("flag=", "" +flag);
						// Flag "1" shows msg and reloads; "4" only shows msg; any other flag
						// leaves the screen unchanged.
						if (flag.equals("1")) {
							Toast.makeText(LifeBuyingxqActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							httploadData();
						}
						if(flag.equals("4")){
							Toast.makeText(LifeBuyingxqActivity.this, msg,Toast.LENGTH_SHORT).show();
						}
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(LifeBuyingxqActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			protected String doInBackground(Void... params) {
				String result=null;
				String url = Contants.URL_BUYINGXG;
				Log.e("url==", "" + url);
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(
							userID, pfkey)));
					list.add(new BasicNameValuePair("title", title));
					list.add(new BasicNameValuePair("content", content));
					list.add(new BasicNameValuePair("beginTime", beginTime));
					list.add(new BasicNameValuePair("endTime", endTime));
					list.add(new BasicNameValuePair("rid", rids));

					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));

					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils
								.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result=null;
				}
				return result;
			}
		}; 
		taskxg.execute();
}
/**
 * Returns true as soon as any network reports CONNECTED. It returns false when the
 * ConnectivityManager is null, the list is null or empty, or nothing is connected.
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
}
