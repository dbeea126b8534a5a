/*
 * Shows the signed-in user's collected items as a paged, pull-to-refresh list, and lets each item
 * be opened or removed from the collection. onCreate wires the list, then httploadData checks the
 * session with the server, and only its success starts loadData(0). loadData runs getData on a
 * worker thread and posts a message that myHandler applies to the adapter's rows on the UI thread.
 * The paging state in pageIndex, types, car and new_car is shared between that thread and the
 * handler. Tapping a row's heart stores cflag and crid and runs http_qx, which reloads page 1 when
 * the reply's flag is "1".
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Mycollect;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏界面
 */
public class MyCollectActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private ImageView iv_fh;
	private AsyncTask<Void, Void, String> taskqx = null;
	private MyAdapter mAdapter;
	/**
	 * Accumulates every page parsed by getData; loadData(0) clears it before page 1 is fetched,
	 * and it is used to tell an empty collection from an exhausted one.
	 */
	private List<Mycollect> car = new ArrayList<Mycollect>();
	/**
	 * The page most recently parsed by getData, or null when the request got no response.
	 */
	private List<Mycollect> new_car = new ArrayList<Mycollect>();
	private String userID;
	private String sign;
	private String pfkey;
	/**
	 * cflag and crid hold the type and id of the item whose heart was tapped; getView's click
	 * listener writes them and http_qx's background request reads them.
	 */
	String cflag; 
	String crid;
	/**
	 * 第几页
	 */
	int pageIndex = 1;
	/**
	 * 每页几条
	 */
	int pageCount = 8;

	private SingleLayoutListView mList;
	private Dialog pb;
	LinearLayout fillvalues;
	RelativeLayout novalues;
	/**
	 * Set by loadData to 0 (refresh) or 1 (load more), and possibly overwritten by getData with 3
	 * (no items at all) or 4 (no response); it picks the message sent to myHandler.
	 */
	private int types;
	/**
	 * Message codes that myHandler switches on; loadData picks one from types.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int NO_DATA_FINISH = 12;
	private static final int NO_NET_FINISH = 13;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mycollect);
		// Loading dialog shown until the first request ends; both network callbacks and every
		// handler branch dismiss it.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();
		intent = getIntent();
		// userID and pfkey come from BaseApplication and go into every request here, together with
		// a sign derived from them.
		userID=BaseApplication.getUserID();
		pfkey=BaseApplication.getPfkey();

		iv_fh = (ImageView) findViewById(R.id.fanhui_as);//返回
		iv_fh.setOnClickListener(this);
		mList=(SingleLayoutListView) findViewById(R.id.lv_mycollet_lb);
		fillvalues=(LinearLayout) findViewById(R.id.fillvalues);
		novalues=(RelativeLayout) findViewById(R.id.novalue); 
		car = new ArrayList<Mycollect>();
		mAdapter=new MyAdapter(this, car);
		car = new ArrayList<Mycollect>();
		mList.setAdapter(mAdapter);
		mList.setAutoLoadMore(true);
		mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {// 下拉刷新
				// loadData(0) repeats this reset; when offline only this reset happens, and the
				// rows already shown from com_2 stay unchanged.
				pageIndex = 1;
				synchronized (car) { car.clear(); }
				if (BaseApplication.isNetworkConnected(MyCollectActivity.this)) {
					loadData(0);
				} else {
					Toast.makeText(MyCollectActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() { // 上拉加载
				if (BaseApplication.isNetworkConnected(MyCollectActivity.this)) {
					// loadData(1) advances pageIndex before fetching, so after page 1 the first
					// load-more asks for page 2.
					loadData(1);
				} else {
					Toast.makeText(MyCollectActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// 点击条目打开对应详情页
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				    // The list's positions run one ahead of the adapter's rows, so position 1 maps to
				    // com_2.get(0). If cflag is not "0", "1" or "2", no new Intent is built and the
				    // previous value of the intent field is started.
				    String cflag = mAdapter.com_2.get(position-1).getCflag();
				    Log.e("cflag00==", "cflag00=="+cflag);
					if (cflag.equals("0")) {
						intent = new Intent(
								MyCollectActivity.this, HomeEducationDetailsActivity.class);
						intent.putExtra("homelb_rid", mAdapter.com_2.get(position-1).getCrid());
					}else{
						if (cflag.equals("1")) {
							intent = new Intent(
									MyCollectActivity.this,OrganizationxqActivity.class);
							intent.putExtra("jg_rid", mAdapter.com_2.get(position-1).getCrid());
						}else{
							if (cflag.equals("2")) {
								intent = new Intent(
										MyCollectActivity.this,CurriculumActivity.class);
								intent.putExtra("kc_rid", mAdapter.com_2.get(position-1).getCrid());
							}
						}
					}
					startActivity(intent);
				}
			});
		httploadData();
	}

	/**
	 *获取最新的数据
	 */
	public void httploadData() {
		String url = Contants.URL_MYCOLLECT;
		Log.e("url=提交=", "" + url);
		RequestParams params = new RequestParams();
		params.put("pfkey", pfkey);
		params.put("userID", userID);
		// The sign is computed by RSAUtils from userID and pfkey, the same pair sent beside it.
		params.put("sign", RSAUtils.getSign(userID, pfkey));
		HttpUtil.httpclient(url, params, new HttpHandler() {
			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(MyCollectActivity.this,
						"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					Log.e("json=", "json=" + json);
					// The two exact reply strings mark a rejected pfKey or sign and lead to the
					// re-login dialog; any other non-null text counts as success.
					if (json.equals("{\"pfKey\" : \"4\"}")
							|| json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(MyCollectActivity.this)
								.setTitle(R.string.title)
								.setMessage(R.string.conten)
								.setPositiveButton(R.string.queren,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												LoginDB loginbd = new LoginDB(
														MyCollectActivity.this);
												String logeid = null;
												// A User whose login id is null is saved before
												// LoginActivity starts, and finish() removes this
												// screen so Back does not return to it.
												User user = new User();
												user.setLogeId(logeid);
												loginbd.saveUser(user);
												Intent intent = new Intent(
														MyCollectActivity.this,
														LoginActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
					} else {
						// The list is first fetched only after this request succeeds. onFailure
						// closes the loading dialog and shows a toast.
						loadData(0);
					}
				} else {
					// A null reply is reported with the same toast as a failure.
					Toast.makeText(MyCollectActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}

	/**
	 * 加载列表
	 */
	public void loadData(final int type) {

		// new_car is cleared before the thread starts and again inside it, so a page left over
		// from an earlier call is never reported.
		new_car=null;
		new Thread() {
			@Override
			public void run() {
				new_car = null;
				switch (type) {
				case 0:
					// Refresh starts again at page 1 and empties car, so getData's empty check
					// sees only the new page.
					pageIndex = 1;
					types=0;
					synchronized (car) { car.clear(); }
					try {
						new_car = getData();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case 1:
					// pageIndex is advanced before the fetch; NO_NET_FINISH steps it back if the
					// request fails.
					pageIndex++;
					types=1;
					try {
						new_car = getData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// types is read after getData, so a 3 or 4 set there overrides the refresh or load
				// choice. For example, a refresh that gets an empty array sends NO_DATA_FINISH
				// instead of REFRESH_DATA_FINISH.
				if(types == 0){//更新的消息
					Message _Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				}else if(types == 1){//加载列表消息
					Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				}else if(types == 3){
					Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH, new_car);
					myHandler.sendMessage(_Msg);
				}else if(types == 4){
					Message _Msg = myHandler.obtainMessage(NO_NET_FINISH,0);
					myHandler.sendMessage(_Msg);
				}
			}
		}.start();
	}
	/**
	 * Created in a field initializer on the UI thread, so handleMessage runs there and may touch
	 * views; the worker thread only posts messages to it.
	 */
	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:// 加载列表消息
				if (mAdapter != null) {
					mAdapter.com_2
							.addAll((ArrayList<Mycollect>) msg.obj);
					mAdapter.notifyDataSetChanged();
				} 
				// A short page means the end of the list. With pageCount 8, a page of 5 items
				// calls noMaorMessage, while a full page of 8 only ends the load-more state and
				// leaves paging open.
				if (((ArrayList<Mycollect>) msg.obj).size() < pageCount) {
					mList.noMaorMessage();
					novalues.setVisibility(View.GONE);
					fillvalues.setVisibility(View.VISIBLE);
					pb.dismiss();
				} else {
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onLoadMoreComplete();
				}
				break;
			case REFRESH_DATA_FINISH:// 更新的消息
				if (mAdapter != null) {
					// com_2, the rows shown, is replaced with the new first page.
					mAdapter.com_2 = (ArrayList<Mycollect>) msg.obj;
					mAdapter.notifyDataSetChanged();
					pb.dismiss();
				} 
				// Same short-page rule as for load more; the refresh indicator is completed in
				// both branches.
				if (((ArrayList<Mycollect>) msg.obj).size() < pageCount) {
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();
					mList.noMaorMessage();
				} else {
					fillvalues.setVisibility(View.VISIBLE);
					novalues.setVisibility(View.GONE);
					pb.dismiss();
					mList.onRefreshComplete();
				}
				break;
			// Sent only when the fetched page and car are both empty, which after a refresh means
			// the collection has no items.
			case NO_DATA_FINISH:// 无数据消息
				pb.dismiss();
				fillvalues.setVisibility(View.GONE);
				novalues.setVisibility(View.VISIBLE);
				break;
			case NO_NET_FINISH:// 错误消息
				Toast.makeText(MyCollectActivity.this, "网络连接异常", 500).show();
				pb.dismiss();
				// After a failed load more, pageIndex steps back so the retry asks for the same
				// page. For example, a failed fetch of page 3 returns pageIndex to 2, and the next
				// load-more raises it to 3 again. A failed first page instead shows the empty
				// view.
				if (pageIndex > 1) {
					pageIndex--;
					mList.onLoadMoreComplete();
					break;
				}
				novalues.setVisibility(View.VISIBLE);
				fillvalues.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 下载加载列表
	 * 
	 * @throws Exception
	 */
	private List<Mycollect> getData() throws Exception {
		
		// The reply is parsed as a JSON array of objects with cflag, title, imageurl and crid; a
		// null reply sets types to 4.
		String result = Contants.PostActivityMyCollectList(userID,pfkey,sign,pageIndex,pageCount);
		if (result != null) {
			try {
				Log.e("result=", "result==" + result);
				// new_car exists before parsing starts, so on a JSONException it returns the items
				// parsed up to the failing element. For example, if the third of three objects
				// lacks "crid", two items come back and types keeps its value from loadData.
				new_car = new ArrayList<Mycollect>();
				JSONArray array = new JSONArray(result);
				Log.e("array=", "" + array);
				for (int i = 0; i < array.length(); i++) {
					Mycollect info = new Mycollect();
					JSONObject obj = array.getJSONObject(i);
					info.setCflag(obj.getString("cflag"));
					info.setTitle(obj.getString("title"));
					info.setImageurl(obj.getString("imageurl"));
					info.setCrid(obj.getString("crid"));
					new_car.add(info);
				}
				// Every parsed page is appended to car, so car holds all pages loaded so far. The
				// adapter displays com_2, which the handler fills.
				synchronized (car) { car.addAll(new_car); }
				// Because car must also be empty, an empty page after earlier pages stays a normal
				// load-more result that the handler treats as a short page.
				if (new_car.isEmpty() && car.isEmpty()) {
					types = 3;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			types = 4;
			new_car = null;
		}
		
		return new_car;
	}

	
	/**
	 * Removes the entry named by the cflag and crid fields, so these must be set before the call,
	 * as getView's heart listener does.
	 */
	private void http_qx() {
		taskqx = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(String result) {
				pb.dismiss();
				if (result != null) {
					try {
						if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(MyCollectActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													LoginDB loginbd = new LoginDB(
															MyCollectActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															MyCollectActivity.this,
															LoginActivity.class);
													startActivity(intent);
													finish();
												}
											}).show();
						}else{
							Log.e("result=", "result==" + result);
							// Any other reply must be a JSON object. A flag of "1" reloads page 1
							// so the removed item disappears, "4" shows a toast, and other values
							// change nothing; a missing flag throws JSONException, which is only
							// logged.
							JSONObject object = new JSONObject(result);
							Log.e("object=", "" + object);
							String flag = object.getString("flag");
							if (flag.equals("1")) {//刷新列表
								loadData(0);
							}
							if(flag.equals("4")){
								Toast.makeText(MyCollectActivity.this, "网络处理异常，请检查网络，从新提交", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MyCollectActivity.this,
							"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				String url = Contants.URL_QXCOLLECT;
				try {
					HttpPost httpPost = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("pfkey", pfkey));
					list.add(new BasicNameValuePair("userID", userID));
					list.add(new BasicNameValuePair("cflag", cflag));
					list.add(new BasicNameValuePair("sign", RSAUtils.getSign(userID, pfkey)));//签名
					list.add(new BasicNameValuePair("crid", crid));
					Log.e("list=", "list==cflag=" + cflag + ",crid=" + crid);
					// The five fields are sent as a URL-encoded form body in UTF-8.
					httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse response = new DefaultHttpClient()
							.execute(httpPost);
					// Only a 200 response body is kept; other status codes and any exception yield
					// null, which onPostExecute reports with a toast.
					if (response.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(response.getEntity(),
								"UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}
		};
		// execute runs doInBackground off the UI thread and onPostExecute back on it, where the
		// dialogs and toasts are shown.
		taskqx.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_as:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Binds the com_2 rows to a_item_mycolect views, each with a title, an image and a heart
	 * button that removes the item through http_qx.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater myInflater;
		public List<Mycollect> com_2 = new ArrayList<Mycollect>();
		ViewHolder holder = null;
		private Context context;
		private ImageLoader mImageLoader;
		/**
		 * The outer field car is reassigned to schemeinf (or to a new empty list when it is null),
		 * and onCreate then gives the loaders a list of their own; getCount/getItem/getView read
		 * com_2, which only the handler changes.
		 */
		public MyAdapter(MyCollectActivity context, List<Mycollect> schemeinf) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			com_2 = schemeinf;
			if (schemeinf == null) {
				car = new ArrayList<Mycollect>();
			} else {
				car = schemeinf;
			}
			mImageLoader = new ImageLoader(context);
		}

		@Override
		public int getCount() {
			return com_2.size();
		}

		@Override
		public Object getItem(int arg0) {
			return com_2.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {

			Mycollect nts = com_2.get(arg0);
			// A holder is built on every call, but a recycled view replaces it with the one stored
			// in its tag, so only newly inflated rows keep the new holder.
			holder = new ViewHolder();
			if (arg1 == null) {
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.a_item_mycolect, null);
				holder.title = (TextView) arg1
						.findViewById(R.id.tv_bt);
				holder.iv = (ImageView) arg1.findViewById(R.id.iv_bj);
				holder.iv_hongxin=(ImageView) arg1.findViewById(R.id.iv_hongxin);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
				
			}
			holder.title.setText(com_2.get(arg0).getTitle());
			String path = nts.getImageurl();
			// imageurl is a path that is appended to the Contants.ZAOWUSHAONIAN base before
			// loading.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, holder.iv,false);
			// 取消收藏
			holder.iv_hongxin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is attached again on every bind with the current arg0, so a
					// recycled row removes the item it now shows, not the one it was inflated for.
					cflag = com_2.get(arg0).getCflag();
					crid=com_2.get(arg0).getCrid();
					http_qx();
				}
			});
			
			return arg1;
		}
		/**
		 * Caches a row's child views, stored with setTag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView title;
			ImageView iv;
			ImageView iv_hongxin;
		}
	}
}
