/*
 * Lists "best" entries fetched from the server and opens a detail screen for a tapped row.
 * onCreate shows a loading dialog, reads userID and pfkey, and calls http, which posts them with
 * an RSA sign to Contants.URL_MEMORY. On success the "rows" array is parsed into Best objects in
 * the best list, and a LiebiaoAdapte over that same list is set on the ListView. A tapped row
 * opens BestXqActivity with its rid when some network is connected. Two exact response bodies
 * instead show a dialog that clears the stored login id and opens LoginActivity.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Best;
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

public class BestActivity extends Activity implements View.OnClickListener{
	private Dialog pb;
	ImageView iv_fh;
	private Context context;
	RelativeLayout rl_tz;
	private Intent intent;
	LiebiaoAdapte liebiaoAdapte;//数据填充
	ListView listview_best;//listview展示布局
	/**
	 * Shared by the parser, the adapter and the item-click listener. Row positions index into it
	 * directly, so the adapter must wrap this exact list.
	 */
	private List<Best> best = new ArrayList<Best>();
	private View contView;
	String userID, pfkey;//定义userID
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_best);
		pb = Z_PopuWindou.createLoadingDialog(BestActivity.this, "");
		// Shown before the request starts; each callback in http dismisses it.
		pb.show(); //显示加载框
		listview_best = (ListView) findViewById(R.id.listview_best);//绑定布局
		userID=BaseApplication.getUserID();//获取
		pfkey=BaseApplication.getPfkey();
		iv_fh=(ImageView)findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);//返回上一页
		listview_best.setOnItemClickListener(new AdapterView.OnItemClickListener(){//监听列表项点击

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Connectivity is checked on each tap rather than once, so losing the network
				// after loading shows a toast instead of opening details.
				if (isNetworkAvailable(BestActivity.this)) {
				intent=new Intent(BestActivity.this,BestXqActivity.class);
				// The detail screen gets the rid under the key "best_rid"; position is a valid
				// index because the adapter's count is best.size().
				intent.putExtra("best_rid", best.get(position).getRid());
				startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",Toast.LENGTH_LONG).show();
				}
			}
		});
		
	    http();//加载数据
		
	}
	/**
	 * Fetches the list, dismisses the loading dialog on any success callback, then parses "rows".
	 * On a failed request onFailure dismisses the loading dialog and shows an error message.
	 */
	private void http() {
		String url = Contants.URL_MEMORY;
		Log.e("url=提交=", "" + url);

		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID", userID);
		requestParams.put("sign", RSAUtils.getSign(userID,
				pfkey));
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {

			@Override
			public void onSuccess(String json) {
				pb.dismiss();//加载框消失
				if (json != null) {
					try {
						// The whole body must equal one of two fixed strings exactly; otherwise it
						// is parsed as a list response.
						if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(BestActivity.this).setTitle(R.string.title).setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {

											// Stores a User with a null login id, which
											// SplashActivity reads as logged out.
											LoginDB loginbd = new LoginDB(BestActivity.this);
											String logeid = null;
											User user = new User();
											user.setLogeId(logeid);
											loginbd.saveUser(user);
											Intent intent = new Intent(
													BestActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
							return;
						} 
						// A body that is not a JSON object, or has no "rows" key, throws
						// JSONException. That is caught below, so no adapter is set and the list
						// stays empty.
						JSONObject object = new JSONObject(json);
						Log.e("object=", "object="+object);
						String rows = object.getString("rows");//数据
						JSONArray list = new JSONArray(rows);
					    // Any item missing one of the five keys throws and stops the loop. For
					    // example, with three rows where the second lacks "summary", the first row
					    // is added to best, but the adapter is never set and nothing appears.
					    for (int i = 0; i < list.length(); i++) {
						Best info = new Best();
						JSONObject obj = list.getJSONObject(i);
						//解析服务器返回的数据 将数据对象放进list集合中
						info.setImageurl(String.valueOf(obj
								.getString("imageurl")));
						info.setLocation(String.valueOf(obj
								.getString("location")));
						info.setRid(String.valueOf(obj.getString("rid")));
						info.setSummary(String.valueOf(obj.getString("summary")));
						info.setTitle(String.valueOf(obj.getString("title")));
						best.add(info);
					}//添加到对应的适配器中
							// The adapter is created only after every row parses, so the list
							// appears all at once.
							liebiaoAdapte = new LiebiaoAdapte(
									BestActivity.this, best);
							listview_best.setAdapter(liebiaoAdapte);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(BestActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();//加载框消失
				Toast.makeText(BestActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//监听返回方法
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fanhui_a:finish();
			break;
		}
	}
	// 判断网络是否connected
		public boolean isNetworkAvailable(Activity activity) {
			// Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A
			// missing ConnectivityManager or a null array gives false.
			Context context = activity.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity == null) {
				return false;
			} else {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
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
	 * Adapts the best list: getItemId returns the position itself, and rows are recycled through
	 * ViewHoldes stored in each view's tag.
	 */
	private class LiebiaoAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Best> list;
		private ImageLoader mImageLoader;
		public LiebiaoAdapte(Context view, List<Best> list) {
			myInflater = LayoutInflater.from(view);
			this.context = view;
			this.list = list;
			mImageLoader = new ImageLoader(view);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Best nt=list.get(position);
			ViewHoldes holder;
			// Only a fresh row is inflated and has its child views looked up; a recycled row
			// reuses the holder saved in its tag.
			if (convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.a_item_best, null);
				holder = new ViewHoldes();
				holder.tv_bt=(TextView)convertView.findViewById(R.id.tv_bt);
				holder.tv_wh=(TextView)convertView.findViewById(R.id.tv_wh);
				holder.tv_dwdz=(TextView)convertView.findViewById(R.id.tv_dwdz);
				holder.iv_tx=(ImageView)convertView.findViewById(R.id.iv_best);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldes) convertView.getTag();
			}
			// All three texts and the image are set on every call, so a recycled row never keeps
			// the previous item's values.
			holder.tv_bt.setText(list.get(position).getTitle());//这里默认填充listview数据
			holder.tv_wh.setText(list.get(position).getSummary());
			holder.tv_dwdz.setText(list.get(position).getLocation());
			String path = nt.getImageurl();
			// The image URL is Contants.ZAOWUSHAONIAN followed directly by imageurl with no
			// separator added, so the server value must be a path relative to that base.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, holder.iv_tx, false);
			return convertView;
		}
	}
	/**
	 * Caches one row's four child views so that getView does not search the layout again for
	 * recycled rows.
	 */
	public final class ViewHoldes {
		public TextView tv_bt,tv_wh,tv_dwdz;
		public ImageView iv_tx;
	}
}
