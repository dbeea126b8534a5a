/*
 * Shows the photos of one memory album in a MyGallery and lets the user rename the album or delete
 * a photo through the server. onCreate reads the album id and title from the launching Intent and
 * wires the buttons. initRes then starts httploadData, which fills the shared car list that the
 * adapter renders by loading each imageurl. A long-press stores that photo's rid in ids and
 * reveals the delete icon, and onClick then runs httpsc, which reloads the list on success. The
 * rename popup writes the trimmed input into title before httpxg posts it, and each request sends
 * pfkey, userID and an RSAUtils sign.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Memoryxq;
import com.example.zaowushaonian_android.grallery3d.MyGallery;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryImagezsActivity extends Activity implements OnClickListener{
	/**
	 * Horizontal photo strip; its adapter is replaced with a new MemoryzpAdapte each time
	 * httploadData parses a response.
	 */
	private MyGallery gallery;
	ImageView iv_shanchu,tj_xcm,fanhui_a;
	TextView a_titles;
	MemoryzpAdapte memoryzpAdapte;
	/**
	 * Loading dialog created once in onCreate; shown before the rename and delete requests and
	 * dismissed in their callbacks.
	 */
	private Dialog pb;
	private PopupWindow windows;
	EditText a_title;
	/**
	 * ids holds the rid of the last long-pressed photo and is what httpsc sends; mrid is the album
	 * rid from the Intent extra "rid"; title starts from the Intent and is overwritten by the
	 * rename input.
	 */
	String ids,title,userID,pfkey,sign,mrid;
	private Intent intent;
	/**
	 * Animation set of the last enlarged gallery item, kept so the next click can shrink it or
	 * clear its fill-after state.
	 */
	private AnimationSet manimationSet;
	/**
	 * Photos of the album, cleared and refilled by httploadData; the adapter holds this same list
	 * instance, so gallery positions index it directly.
	 */
	private List<Memoryxq> car = new ArrayList<Memoryxq>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_memory_xq);
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		userID=BaseApplication.getUserID();
		pfkey=BaseApplication.getPfkey();
		// sign is computed once here, while each request builds a fresh one from the same userID
		// and pfkey.
		sign=RSAUtils.getSign(userID, pfkey);
		intent=getIntent();
		// If either extra is absent, getStringExtra returns null and the field stays null.
		mrid=intent.getStringExtra("rid");
		title=intent.getStringExtra("title");
		a_titles=(TextView) findViewById(R.id.a_title);
		a_titles.setText(title);
		iv_shanchu=(ImageView) findViewById(R.id.iv_shanchu);
		tj_xcm=(ImageView) findViewById(R.id.tj_xcm); 
		fanhui_a=(ImageView) findViewById(R.id.fanhui_a);
		iv_shanchu.setOnClickListener(this);
		fanhui_a.setOnClickListener(this);
		tj_xcm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		initRes();//下面的g图库
	}
	/**
	 * Drop-down menu anchored under the album button with two choices: rename the album, or open
	 * MemoryImagescActivity for the same album.
	 */
	private void showPopupWindow(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_ckm_memonrys, null);
		final PopupWindow window = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, together with setOutsideTouchable, a touch outside
		// the menu dismisses it.
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		window.showAsDropDown(v);
		TextView  tv_sczp = (TextView) view.findViewById(R.id.tv_sczp);
		TextView  tv_xgzp = (TextView) view.findViewById(R.id.tv_xgzp);
		tv_xgzp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is dismissed first so only the rename popup remains on screen.
				window.dismiss();
				cjxcPopupWindows(tj_xcm);//修改相册名
			}
		});
		tv_sczp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean network_statues=isNetworkAvailable(MemoryImagezsActivity.this);
				if(network_statues){
					Intent intent =new Intent(MemoryImagezsActivity.this, MemoryImagescActivity.class);
					// The album id is handed over through BaseApplication.setMrid rather than an
					// Intent extra, and this activity finishes so the next screen replaces it.
					BaseApplication.setMrid(mrid);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(),"当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Rename popup: full width and focusable (the constructor's true) so its EditText can take
	 * typing, with the activity window dimmed to alpha 0.7 while it is open.
	 */
	private void cjxcPopupWindows(View view) {//修改相册名
		View popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_ckm_xiugai, null);
		windows = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		windows.showAtLocation(view, Gravity.CENTER, 0, 0);
		windows.setBackgroundDrawable(new ColorDrawable());
        windows.setOutsideTouchable(true);
		windows.showAsDropDown(view);
		windows.setFocusable(true);
		windows.update();
		windows.setAnimationStyle(R.style.AnimationFade);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
	    windows.setBackgroundDrawable(dw);
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = 0.7f;
	    getWindow().setAttributes(lp);
	    // Restores full opacity whenever the popup closes, whether through the cancel button or
	    // any other dismissal.
	    windows.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
			    lp.alpha = 1f;
			    getWindow().setAttributes(lp);
			}
		});
		a_title=(EditText) popupWindowView.findViewById(R.id.et_xcm);
		TextView tv_chuangjian=(TextView) popupWindowView.findViewById(R.id.tv_chuangjian);
		TextView tv_quxiao=(TextView) popupWindowView.findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windows.dismiss();
			}
		});
		tv_chuangjian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean network_statues=isNetworkAvailable(MemoryImagezsActivity.this);
				if(network_statues){
					// The trimmed input is stored in the title field because httpxg reads the
					// field, not the EditText; input of only spaces trims to "" and is rejected
					// below without a request.
					title=a_title.getText().toString().trim();
					if(title.equals("")){
						Toast.makeText(MemoryImagezsActivity.this, "请输入相册名", Toast.LENGTH_SHORT).show();
					}else{
						pb.show();
						httpxg();
					}
				}else{
					Toast.makeText(getApplicationContext(),"当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Configures the gallery look and listeners, then starts the first load; items appear only
	 * once httploadData's response sets an adapter.
	 */
	private void initRes() {

		gallery = (MyGallery) findViewById(R.id.gv_mygallery);
		gallery.setBackgroundColor(Color.WHITE);// 背景颜色
		gallery.setSpacing(100);// 设置图片间的间隙
		gallery.setFadingEdgeLength(0);
		gallery.setGravity(Gravity.CENTER_VERTICAL);
		gallery.setOnItemClickListener(listener);
		gallery.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
		    public boolean onItemLongClick(AdapterView<?> parent,
		    		View view, int position, long id) {
				iv_shanchu.setVisibility(View.VISIBLE);
				// position indexes car because the adapter wraps that same list; for example a
				// long-press on the second photo stores car.get(1).getRid() as the id to delete.
				ids = car.get(position).getRid();
				Log.e("ids=",""+ids); 
			    // Returning false leaves the long-press unconsumed.
			    return false;
		    }
		});
		gallery.setSelection(4);
		httploadData();//显示图片
	}
	//提交请求将东西都拿过来
		public void httploadData(){
			// Fetches the photo list for album mrid; the response is expected to be a JSON array
			// of objects with string fields height, imageurl, smallImageurl, width and rid.
			String url = Contants.URL_MEMORYXPLB;
			Log.e("url=提交=", "" + url);
			RequestParams params = new RequestParams();
			params.put("pfkey", pfkey);
			params.put("userID", userID);
			params.put("sign", RSAUtils.getSign(userID, pfkey));
			params.put("mrid", mrid);
			HttpUtil.httpclient(url, params, new HttpHandler() {
				@Override
				public void onSuccess(String json) {
					if(json!=null){
						Log.e("json0000=", "json="+json);
						// Exact string match only: a body with different spacing or extra fields
						// falls through to the array parse.
						if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							new AlertDialog.Builder(MemoryImagezsActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Confirming saves a User whose login id is null through
									// LoginDB, then opens LoginActivity and closes this screen.
									LoginDB loginbd = new LoginDB(MemoryImagezsActivity.this);
									User user = new User();
									user.setLogeId(null);
									loginbd.saveUser(user);
									Intent intent=new Intent(MemoryImagezsActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}else{
							try {
								JSONArray ranche = new JSONArray(json);
								Log.e("person00==", ""+ranche);
								// Clearing first makes a reload replace the list instead of
								// appending to it.
								car.clear();
								for (int i = 0; i < ranche.length(); i++) {
									Memoryxq grids = new Memoryxq();
									JSONObject obj = ranche.getJSONObject(i);
									// If getString throws for a missing field, the loop stops with
									// car holding only the earlier entries, and because the
									// current adapter shares car it now sees that shorter list.
									grids.setHeight(obj.getString("height"));
									grids.setImageurl(obj.getString("imageurl"));
									grids.setSmallImageurl(obj.getString("smallImageurl"));
									grids.setWidth(obj.getString("width"));
									grids.setRid(obj.getString("rid"));
									car.add(grids);
								}
								// A new adapter is built on each successful parse, so a new
								// ImageLoader is created per load as well.
								memoryzpAdapte=new MemoryzpAdapte(MemoryImagezsActivity.this,car);
								gallery.setAdapter(memoryzpAdapte);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Toast.makeText(MemoryImagezsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
					}
				}
				// A failed load shows nothing and leaves car and the gallery as they were.
				@Override
				public void onFailure(String json) {
				}
			});
		}
		/**
		 * Gallery adapter over the Memoryxq list; item ids are simply positions.
		 */
		private class MemoryzpAdapte extends BaseAdapter {
			private LayoutInflater myInflater;
			private Context context;
			private List<Memoryxq> list;
			private ImageLoader mImageLoader;
			public MemoryzpAdapte(MemoryImagezsActivity activity,
					List<Memoryxq> list) {
				this.myInflater = LayoutInflater.from(activity);
				this.context = activity;
				this.list = list;
				// One ImageLoader per adapter instance, shared by getView for every item.
				mImageLoader = new ImageLoader(context);
			}
			@Override
			public int getCount() {
				return list.size();
			}
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			/**
			 * Recycles convertView through the ViewHoldes tag so findViewById runs only when a row
			 * is first inflated.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final Memoryxq nts = list.get(position);
				ViewHoldes holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.a_memoryxq_item, null);
					holder = new ViewHoldes();
					holder.iv_memory_tx = (ImageView) convertView.findViewById(R.id.iv_memoryxq_tx);
					convertView.setTag(holder);
				} else {
					holder = (ViewHoldes) convertView.getTag();
				}
				String path = nts.getImageurl();
				// The full-size imageurl, not smallImageurl, is appended to the
				// Contants.ZAOWUSHAONIAN base to form the address to load.
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+path, holder.iv_memory_tx, false);
				return convertView;
			}
		}
		/**
		 * Caches the item ImageView for a recycled gallery row.
		 */
		public final class ViewHoldes {
			public ImageView iv_memory_tx;
		}
		//判断网络是否连通
		public boolean isNetworkAvailable(Activity activity) {
			// Returns true as soon as any reported network is CONNECTED; a missing
			// ConnectivityManager, a null array or no connected entry all give false.
			Context context = activity.getApplicationContext();
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			} else {
				// 获取网络连接管理的对象
				NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
			return false;
		}
		/**
		 * Enlarges the tapped item to double size over 1000 ms, scaling about its centre, and
		 * keeps it enlarged through setFillAfter.
		 */
		private OnItemClickListener listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at positions 0 and 4 enlarge nothing; they only turn off fill-after on the
				// previous set.
				if (position == 0 || position==4) {
					if (manimationSet != null) {
						manimationSet.setFillAfter(false);
					}
				} else {
					AnimationSet tempAnimationSet = new AnimationSet(true);
					if (manimationSet != null && manimationSet != tempAnimationSet) {
						// When an earlier set exists, a 2 to 0.5 shrink is appended to it and
						// played on the tapped view before the new enlarge animation is started on
						// the same view.
						ScaleAnimation srecaleAnimation = new ScaleAnimation(2,
								0.5f, 2, 0.5f, Animation.RELATIVE_TO_SELF,
								0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						srecaleAnimation.setDuration(1000);
						manimationSet.addAnimation(srecaleAnimation);
						manimationSet.setFillAfter(true);
						view.startAnimation(manimationSet);
					}
					ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1,
							2, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(1000);
					tempAnimationSet.addAnimation(scaleAnimation);
					tempAnimationSet.setFillAfter(true);
					view.startAnimation(tempAnimationSet);
					// The new set becomes the previous one for the next tap, so each tap builds on
					// the set saved by the tap before it.
					manimationSet = tempAnimationSet;
				}
			}
		};
		/**
		 * Handles the back arrow and the delete icon; the album button has its own listener set in
		 * onCreate.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fanhui_a:
				finish();
				break;
			case R.id.iv_shanchu:
				boolean network_statues=isNetworkAvailable(MemoryImagezsActivity.this);
				if(network_statues){
					// The request is sent before the loading dialog is shown. pb is dismissed in
					// onSuccess and in onFailure.
					httpsc();
					pb.show();
				}else{
					Toast.makeText(getApplicationContext(),"当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
		
		//提交修改相册请求
		public void httpxg() {
			// Posts the new title for album mrid; the reply carries a flag and a msg, where flag
			// "1" means renamed and "4" shows msg, and any other flag only dismisses the dialog.
			String url = Contants.URL_MEMORYXGXC;
			Log.e("url=提交=", "" + url);
			RequestParams params = new RequestParams();
			params.put("pfkey", pfkey);
			params.put("userID", userID);
			params.put("sign", RSAUtils.getSign(userID, pfkey));
			params.put("title", title);
			params.put("rid", mrid);
			HttpUtil.httpclient(url, params, new HttpHandler() {
				@Override
				public void onSuccess(String json) {
					pb.dismiss();
					if(json!=null){
						Log.e("json交=", "" + json);
						// Same session check as in httploadData: these two exact bodies lead to
						// the re-login dialog instead of the flag parse.
						if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							new AlertDialog.Builder(MemoryImagezsActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd = new LoginDB(MemoryImagezsActivity.this);
									User user = new User();
									user.setLogeId(null);
									loginbd.saveUser(user);
									Intent intent=new Intent(MemoryImagezsActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}else{
							try {
								JSONObject object = new JSONObject(json);
								String msg = object.getString("msg");
								String flag = object.getString("flag");
								// On success the list screen MemoryImageActivity is opened in
								// place of this one.
								if (flag.equals("1")) {
									Toast.makeText(MemoryImagezsActivity.this, msg, Toast.LENGTH_SHORT).show();
									Intent intent =new Intent(MemoryImagezsActivity.this, MemoryImageActivity.class);
									startActivity(intent);
									finish();
									// finish() does not end this method, so the title view is
									// still set after it.
									a_titles.setText(title);
								}
								if(flag.equals("4")){
									Toast.makeText(MemoryImagezsActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Toast.makeText(MemoryImagezsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(String json) {
					pb.dismiss();
					Toast.makeText(MemoryImagezsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			});
		}
		/**
		 * Deletes the photo whose rid is in ids, set by the last long-press; replies use the same
		 * flag and msg shape as httpxg.
		 */
		public void httpsc() {
			String url = Contants.URL_MEMORYSXXP;
			Log.e("url=提交=", "" + url);
			RequestParams params = new RequestParams();
			params.put("pfkey", pfkey);
			params.put("userID", userID);
			params.put("sign", RSAUtils.getSign(userID, pfkey));
			params.put("ids", ids);
			HttpUtil.httpclient(url, params, new HttpHandler() {
				@Override
				public void onSuccess(String json) {
					pb.dismiss();
					if(json!=null){
						Log.e("json交=", "" + json);
						if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
							new AlertDialog.Builder(MemoryImagezsActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
							.setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									LoginDB loginbd = new LoginDB(MemoryImagezsActivity.this);
									User user = new User();
									user.setLogeId(null);
									loginbd.saveUser(user);
									Intent intent=new Intent(MemoryImagezsActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}else{
							try {
								JSONObject object = new JSONObject(json);
								String msg = object.getString("msg");
								String flag = object.getString("flag");
								if (flag.equals("1")) {
									Toast.makeText(MemoryImagezsActivity.this, msg, Toast.LENGTH_SHORT).show();
									// Hiding the delete icon means another long-press is needed
									// before the next delete.
									iv_shanchu.setVisibility(View.GONE);
									// httploadData is asynchronous, so notifyDataSetChanged below
									// runs on the current adapter before the new list arrives; the
									// refreshed list shows once that response sets a new adapter.
									httploadData();
									memoryzpAdapte.notifyDataSetChanged();
								}
								if(flag.equals("4")){
									Toast.makeText(MemoryImagezsActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else{
						Toast.makeText(MemoryImagezsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(String json) {
					pb.dismiss();
					Toast.makeText(MemoryImagezsActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			});
		}
}
