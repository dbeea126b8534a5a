/*
 * Shows the signed-in user's albums in a grid and lets the user open, create or delete one.
 * httploadData fetches the album list into car and rebuilds the adapter. httptj creates an album
 * named by the value typed into the create popup, and httpsc deletes the album picked by a long
 * press. Create and delete reload the list on success. Every request sends the userID and pfkey
 * read from BaseApplication in onCreate. The shared loading dialog pb is shown before a request
 * and dismissed in each response callback.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Memory;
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

/**
 * The activity is its own click listener for the back button and the delete and cancel buttons of
 * the selection bar; onClick routes them by view id.
 */
public class MemoryImageActivity extends Activity implements OnClickListener {
	GridView memory_gridview;
	MemoryAdapte memoryAdapte;
	ImageView xuanze_a,iv_fh,iv_xz;
	TextView tv_shanchu,tv_quxiao;
	private Dialog pb;// 加载动画
	private String userID;//账号id
	private String pfkey;// 密钥
	private View contView;
	RelativeLayout rl_tz;//底部提示栏
	private PopupWindow windows;
	EditText et_xcm;
	private String title;
	private Intent intent;
	/**
	 * Set by a long press and read by httpsc as the rid to delete, so a delete only makes sense
	 * after a long press has chosen an album.
	 */
	private String xzrid;//选中删除的id

	/**
	 * Backing list shared by the grid, the adapter and the click handlers; httploadData clears and
	 * refills it in place, so positions from the grid index straight into it.
	 */
	private List<Memory> car = new ArrayList<Memory>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_memoryimage);
		// The dialog is shown at once because httploadData is started at the end of onCreate and
		// its callbacks dismiss it.
		pb = Z_PopuWindou.createLoadingDialog(MemoryImageActivity.this, "");
		pb.show();
		userID = BaseApplication.getUserID();
		pfkey = BaseApplication.getPfkey();
		memory_gridview = (GridView) findViewById(R.id.memory_gridview);
		memory_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The images field is compared as a string: "0" opens MemoryImagescActivity with
				// the rid passed through BaseApplication.setMrid and closes this screen; any other
				// value opens MemoryImagezsActivity with rid and title as intent extras and keeps
				// this screen.
				if (car.get(position).getImages().equals("0")) {
					intent=new Intent(MemoryImageActivity.this,MemoryImagescActivity.class);
					BaseApplication.setMrid(car.get(position).getRid());
					startActivityForResult(intent, 0);
					finish();
				}
				else{
					intent=new Intent(MemoryImageActivity.this,MemoryImagezsActivity.class);
					intent.putExtra("rid", car.get(position).getRid());
					intent.putExtra("title", car.get(position).getTitle());
					startActivityForResult(intent, 0);
				}
			}
		});
		memory_gridview.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tick icon is looked up inside the long-pressed cell and kept in a field so
				// the cancel button can hide that same icon later.
				iv_xz=(ImageView) view.findViewById(R.id.iv_xz);
				iv_xz.setVisibility(View.VISIBLE);
				// Only one album can be chosen at a time; a later long press would overwrite this
				// rid.
				xzrid=car.get(position).getRid();
				// Disabling the grid blocks further taps and long presses until cancel or a
				// successful delete enables it again.
				memory_gridview.setEnabled(false);
				tv_quxiao.setVisibility(View.VISIBLE);
				tv_shanchu.setVisibility(View.VISIBLE);
				xuanze_a.setVisibility(View.GONE);
				// Returning true consumes the long press, so the ordinary item click is not also
				// fired for the same touch.
				return true;
			}
		});
		tv_shanchu=(TextView) findViewById(R.id.tv_shanchu);
		tv_quxiao=(TextView) findViewById(R.id.tv_quxiao);
		iv_fh=(ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		tv_shanchu.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		xuanze_a=(ImageView) findViewById(R.id.xuanze_a);
		xuanze_a.setOnClickListener(new OnClickListener() {	
		@Override
		public void onClick(View view) {
				showPopupWindow(view);	 		
		}
	});
		// The list is requested only after every view and listener above is bound, since the
		// response handlers touch memory_gridview and pb.
		httploadData();
		
	}
	/**
	 * Small drop-down menu anchored under the given view; its one entry closes the menu and opens
	 * the album-name popup.
	 */
	private void showPopupWindow(final View v){    
	    
	    /********************************点击弹出提示信息框***********************************************/
	    	final View   contentView = LayoutInflater.from(this).inflate(R.layout.pop_ckm_memonry, null);	 
			// The popup background is set to an empty ColorDrawable together with
			// outside-touchable, which is what lets a tap outside the popup close it.
			final PopupWindow window = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			window.setBackgroundDrawable(new ColorDrawable());	       
			window.setOutsideTouchable(true);
			window.showAsDropDown(v);
			//创建文件夹
			TextView  tv_cjxc =(TextView) contentView.findViewById(R.id.tv_cjxc);	
			tv_cjxc.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
			window.dismiss();
			cjxcPopupWindows(xuanze_a);//创建文件夹
			} 
			}); 
			/********************************点击弹出提示信息框***********************************************/
		}
	/**
	 * 输入文件信息
	 */	
	private void cjxcPopupWindows(View v){    
		// 用于PopupWindow的View  
		final View  contentView_xx = LayoutInflater.from(this).inflate(  
				R.layout.pop_ckm_tianjia, null);  
		// The last constructor argument makes the popup focusable so the EditText inside it can
		// take keyboard input; the instance is stored in windows so httptj can close it after a
		// successful create.
		windows = new PopupWindow(contentView_xx, LayoutParams.MATCH_PARENT,  
		LayoutParams.WRAP_CONTENT, true);   		
		windows.showAtLocation(v, Gravity.CENTER, 0, 0);
		windows.setBackgroundDrawable(new ColorDrawable());
		windows.setOutsideTouchable(true);
		windows.showAsDropDown(v);		
		windows.setFocusable(true); // 获取焦点  		
	    windows.update();// 刷新状态  
		windows.setAnimationStyle(R.style.AnimationFade);
	    // The background is swapped for a semi-transparent dark color after the popup has been
	    // shown.
	    ColorDrawable dw = new ColorDrawable(0xb0000000);			       
	    windows.setBackgroundDrawable(dw);	
	    // 弹窗显示时调暗背景
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    // Dims the whole activity window to 70% opacity while the popup is open; the dismiss
	    // listener below puts it back to 1.0, so every way of closing the popup restores the
	    // screen.
	    lp.alpha = 0.7f;
	    getWindow().setAttributes(lp);
		windows.setOnDismissListener(new PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				 lp.alpha = 1.0f; 
				 getWindow().setAttributes(lp);  
			}
		});
		et_xcm=(EditText) contentView_xx.findViewById(R.id.et_xcm);
		TextView  tv_chuangjian =(TextView) contentView_xx.findViewById(R.id.tv_chuangjian);	
		TextView  tv_quxiao =(TextView) contentView_xx.findViewById(R.id.tv_quxiao);	
		tv_quxiao.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View view) {
				windows.dismiss();
			}
		});
		tv_chuangjian.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View view) {
				if (isNetworkAvailable(MemoryImageActivity.this)) {
					// The name is trimmed, so input of only spaces counts as empty and triggers
					// the prompt instead of a request.
					title =et_xcm.getText().toString().trim();
					if (title.equals("")) {
						Toast.makeText(MemoryImageActivity.this, "请输入相册名", Toast.LENGTH_SHORT).show();
					} else {
						// title is stored in a field before httptj runs because httptj reads it
						// from there rather than taking a parameter.
						pb.show();
						httptj();
					}							
				}
				else{
					Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}	
			}
		});
	}
	/**
	 * 查询相册列表
	 * */
	public void httploadData() {
		// Sends pfkey, userID and a sign built from the same two values; the reply is expected to
		// be either a JSON array of albums or one of the two fixed error bodies checked below.
		String url = Contants.URL_MEMORYLB;
		Log.e("url=提交=", url + "");
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign",RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json交=", json + "");
					// The body is matched as an exact string, spacing included, against the two
					// error bodies; on either match the dialog's confirm button saves a User with
					// a null logeId through LoginDB, opens LoginActivity and finishes this screen.
					if (json.equals("{\"pfKey\" : \"4\"}")
							|| json.equals("{\"sign\" : \"4\"}")) {
						new android.app.AlertDialog.Builder(
								MemoryImageActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												LoginDB loginbd = new LoginDB(
														MemoryImageActivity.this);
												String logeid = null;
												User user = new User();
												user.setLogeId(logeid);
												loginbd.saveUser(user);
												Intent intent = new Intent(
														MemoryImageActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
					}	
					else {
						// Each array element must carry rid, title, smallImageurl and images as
						// strings; a missing key throws JSONException, which is only printed, so
						// the grid keeps its old adapter.
						try {
							JSONArray ranche=new JSONArray(json);
							Log.e("person==", ranche + "");
							// Clearing before parsing means a reload replaces the list instead of
							// appending duplicates.
							car.clear();
							for (int i = 0; i < ranche.length(); i++) {
								Memory grids = new Memory();
								JSONObject ob=ranche.getJSONObject(i);
								grids.setRid(ob.getString("rid"));//图片id
								grids.setTitle(ob.getString("title"));//图片名称
								grids.setSmallImageurl(ob.getString("smallImageurl"));//图片地址
								grids.setImages(ob.getString("images"));//图片个数
								car.add(grids);
							}																		
							// A new adapter is built on every reload instead of notifying the old
							// one, so each reload also creates a new ImageLoader.
							memoryAdapte = new MemoryAdapte(MemoryImageActivity.this, car);
							memory_gridview.setAdapter(memoryAdapte);							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}								
				} else {
					Toast.makeText(MemoryImageActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
							.show();
				}
			}

			// When the request fails the loading dialog is dismissed and a message is shown; the
			// same holds in httptj and httpsc.
			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(MemoryImageActivity.this,
						"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Grid adapter over the Memory list; item ids are simply the positions.
	 */
	private class MemoryAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Memory> list;
		private ImageLoader mImageLoader;

		public MemoryAdapte(MemoryImageActivity activity,
				List<Memory> list) {
			myInflater = LayoutInflater.from(activity);
			this.context = activity;
			this.list = list;
			// Context, inflater and image loader all come from the activity passed in.
			mImageLoader = new ImageLoader(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through the ViewHoldes tag so findViewById runs only when a cell
		 * is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Memory nts = list.get(position);
			ViewHoldes holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_memory_item, null);
				holder = new ViewHoldes();
				holder.tv_memory_name=(TextView) convertView.findViewById(R.id.tv_memory_name);//相册名称
				holder.iv_memory_tx=(ImageView) convertView.findViewById(R.id.iv_memory_tx);//相册首图
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldes) convertView.getTag();
			}
			// The label joins the title with the images value in brackets, e.g. title "Trip" with
			// images "3" shows "Trip(3)".
			holder.tv_memory_name.setText(list.get(position).getTitle()+"("+list.get(position).getImages()+")");
			String path = nts.getSmallImageurl();
			// The stored smallImageurl is a path that is prefixed with Contants.ZAOWUSHAONIAN to
			// form the full image address.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+path, holder.iv_memory_tx, false);
			return convertView;
		}
	}

	/**
	 * Holds the two child views of one grid cell so getView can refill them without searching the
	 * layout again.
	 */
	public final class ViewHoldes {
		public TextView tv_memory_name;//相册名称
		public ImageView iv_memory_tx;//相册首图
	}
	/**
	 * 创建相册
	 * **/
	public void httptj() {
		String url = Contants.URL_MEMORYCJXC;
		Log.e("url=提交=", url + "");
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign",RSAUtils.getSign(userID, pfkey));
		// Same signed parameters as the list request plus the album name taken from the title
		// field.
		requestParams.put("title", title);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json交=", json + "");
					if (json.equals("{\"pfKey\" : \"4\"}")
							|| json.equals("{\"sign\" : \"4\"}")) {
						new android.app.AlertDialog.Builder(
								MemoryImageActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												LoginDB loginbd = new LoginDB(
														MemoryImageActivity.this);
												String logeid = null;
												User user = new User();
												user.setLogeId(logeid);
												loginbd.saveUser(user);
												Intent intent = new Intent(
														MemoryImageActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
					}					
					else {
						try {
							JSONObject object = new JSONObject(json);
							String msg = object.getString("msg");
							String flag = object.getString("flag");
							// A flag of "1" closes the name popup and reloads the grid so the new
							// album appears; a flag of "4" only shows the server message and
							// leaves the popup open for another try; other flags do nothing
							// visible.
							if (flag.equals("1")) {
								Toast.makeText(MemoryImageActivity.this, msg, Toast.LENGTH_SHORT)
										.show();	
								windows.dismiss();//窗口消失
								httploadData();//刷新数据
							}
							if (flag.equals("4")) {
								Toast.makeText(MemoryImageActivity.this, msg, Toast.LENGTH_SHORT)
										.show();
							}						
						} catch (JSONException e) {
							e.printStackTrace();
						}							
					}									
				} else {
					Toast.makeText(MemoryImageActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(MemoryImageActivity.this,
						"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();//关闭窗口
			break;
		// The loading dialog is shown right after the delete request is issued; the response
		// callbacks in httpsc dismiss it.
		case R.id.tv_shanchu:
			httpsc();
			pb.show();
			break;
		// Cancel leaves selection mode by restoring the top-right menu button, hiding the
		// selection bar, enabling the grid and hiding the tick in the cell that was long-pressed.
		case R.id.tv_quxiao:
			tv_quxiao.setVisibility(View.GONE);
			tv_shanchu.setVisibility(View.GONE);
			xuanze_a.setVisibility(View.VISIBLE);
			memory_gridview.setEnabled(true);
			iv_xz.setVisibility(View.GONE);
			break;
		default:
			break;
			}
		}	
	/**
	 * 删除相册
	 * **/
	public void httpsc() {
		// Deletes the album whose rid was saved by the last long press.
		String url = Contants.URL_MEMORYWC;
		Log.e("url=提交=", url + "");
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign",RSAUtils.getSign(userID, pfkey));
		requestParams.put("rid", xzrid);
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json交=", json + "");
					if (json.equals("{\"pfKey\" : \"4\"}")
							|| json.equals("{\"sign\" : \"4\"}")) {
						new android.app.AlertDialog.Builder(
								MemoryImageActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												LoginDB loginbd = new LoginDB(
														MemoryImageActivity.this);
												String logeid = null;
												User user = new User();
												user.setLogeId(logeid);
												loginbd.saveUser(user);
												Intent intent = new Intent(
														MemoryImageActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
					}							
						else {
							try {
								JSONObject object = new JSONObject(json);
								String msg = object.getString("msg");
								String flag = object.getString("flag");
								// On a flag of "1" the selection bar is reset the same way as
								// cancel does, except the tick icon, and the grid reloads; the
								// rebuilt adapter draws fresh cells for the new list.
								if (flag.equals("1")) {							
									Toast.makeText(MemoryImageActivity.this, msg, Toast.LENGTH_SHORT).show();	
									tv_quxiao.setVisibility(View.GONE);
									tv_shanchu.setVisibility(View.GONE);
									xuanze_a.setVisibility(View.VISIBLE);
									memory_gridview.setEnabled(true);
									httploadData();//刷新数据
								}
								if (flag.equals("4")) {
									Toast.makeText(MemoryImageActivity.this, msg, Toast.LENGTH_SHORT).show();
								}						
							} catch (JSONException e) {
								e.printStackTrace();
							}						
						}									
					} else {
					Toast.makeText(MemoryImageActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(MemoryImageActivity.this,
						"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	/*
	 * 检测网络是否可用
	 */
	public boolean isNetworkAvailable(Activity activity) {
		// Works from the application context, so the result does not depend on the passed activity
		// beyond reaching that context.
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		} else {

			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			// Returns true as soon as any listed network is in CONNECTED state; a missing
			// ConnectivityManager, a null array or an empty array all give false.
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		}
		return false;
	}
}
