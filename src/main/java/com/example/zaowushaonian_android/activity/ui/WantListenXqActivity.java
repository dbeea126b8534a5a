/*
 * Shows the detail screen for one institution whose id comes in as the "deptid" extra. onCreate
 * binds the views and click handlers, shows a loading dialog, and then calls http_name, which
 * sends one signed request and, on success, fills the header text, starts a background image
 * download, and parses four arrays into the activity's label, teacher, course and institution
 * lists before binding each list to its adapter. The click listeners index those same lists by
 * position, so every row they can receive comes from what onSuccess appended. onClick handles the
 * back button and the phone action, and the intent field is reused for every navigation.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.brad.Classifybq;
import com.example.zaowushaonian_android.brad.Classifyjg;
import com.example.zaowushaonian_android.brad.Classifykc;
import com.example.zaowushaonian_android.brad.Classifyls;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
import com.example.zaowushaonian_android.tpl.MyGridView;
import com.example.zaowushaonian_android.tpl.MyListView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//机构详情
public class WantListenXqActivity extends Activity implements View.OnClickListener {
	/**
	 * Starts as the launching intent, but each navigation below overwrites it; deptid is read from
	 * it once in onCreate before any overwrite can happen.
	 */
	private Intent intent;
	TextView tv_dz, tv_bts, tv_jj,tv_dh,tv_ls,tv_cs,tv_ss;
	ImageView iv_fh;
	MyListView mlv_jg, mlv_kc;
	/**
	 * Set in onSuccess; deptName is also read by the course adapter for every row, and it is
	 * assigned before that adapter is created.
	 */
	String logoimage, imageurltx, deptName;
	ImageView beijing_zp;
	RelativeLayout rl_lb, rl_cs;
	String labelCode;
	ClassifybqAdapte classifybqAdapte;
	private MyGridView gv_bq;
	/**
	 * The activity owns these lists; onSuccess appends to them and passes them by reference to the
	 * adapters, and the item click listeners look up rows in them by position.
	 */
	private List<Classifybq> classifybq = new ArrayList<Classifybq>();
	ClassifylsAdapte classifylsAdapte;
	private GridView gv_ls;
	private List<Classifyls> classifyls = new ArrayList<Classifyls>();//老师信息
	ClassifykcAdapte classifykcAdapte;
	private List<Classifykc> classifykc = new ArrayList<Classifykc>();//课程信息
	ClassifyjgAdapte classifyjgAdapte;
	private List<Classifyjg> classifyjg = new ArrayList<Classifyjg>();//机构信息
	/**
	 * userID and pfkey are read from BaseApplication in onCreate and sent with the request; deptid
	 * is null if the extra is absent.
	 */
	String pfkey,userID,deptid;
	private Dialog pb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_wantxq);
		// The dialog stays up until one of the http_name callbacks dismisses it.
		pb = Z_PopuWindou.createLoadingDialog(WantListenXqActivity.this, "");
		pb.show();
		intent=getIntent();
		deptid=intent.getStringExtra("deptid");
		pfkey=BaseApplication.getPfkey();
		userID=BaseApplication.getUserID();
		tv_bts = (TextView) findViewById(R.id.tv_bts);
		tv_dz = (TextView) findViewById(R.id.tv_dz);
		tv_jj = (TextView) findViewById(R.id.tv_jj);

		mlv_kc = (MyListView) findViewById(R.id.lv_kc);
		tv_dh=(TextView)findViewById(R.id.tv_dh);
		tv_dh.setOnClickListener(this);
		beijing_zp = (ImageView) findViewById(R.id.beijing_zp);
		mlv_kc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row's position in classifykc, which matches the order in
				// which onSuccess appended the courses.
				if (BaseApplication.isNetworkConnected(WantListenXqActivity.this)) {
					intent = new Intent(WantListenXqActivity.this,
							CurriculumActivity.class);
					intent.putExtra("kc_rid", classifykc.get(arg2).getRid());
					startActivity(intent);
				} else {
					Toast.makeText(WantListenXqActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		mlv_jg = (MyListView) findViewById(R.id.lv_jg);
		
		mlv_jg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (BaseApplication.isNetworkConnected(WantListenXqActivity.this)) {
					intent = new Intent(WantListenXqActivity.this,
							OrganizationxqActivity.class);
					intent.putExtra("jg_rid", classifyjg.get(arg2).getRid());
					startActivity(intent);
				} else {
					Toast.makeText(WantListenXqActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		gv_bq = (MyGridView) findViewById(R.id.gv_bq);
		gv_ls = (GridView) findViewById(R.id.gv_ls);//老师
		
		
		gv_ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (BaseApplication.isNetworkConnected(WantListenXqActivity.this)) {
					intent = new Intent(WantListenXqActivity.this,
							TeacherActivity.class);
					// Unlike the course and institution handlers, which pass rid, this one passes
					// the teacher's pcode under the "ls_rid" key.
					intent.putExtra("ls_rid", classifyls.get(arg2).getPcode());
					Log.e("ls_rid=", ""+classifyls.get(arg2).getPcode());
					startActivity(intent);
				} else {
					Toast.makeText(WantListenXqActivity.this, "网络异常，请检查网络连接",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fh.setOnClickListener(this);
		// Runs last, so every view field is bound before a callback can touch it.
		http_name();
	}
	/**
	 * Loads the details for deptid with one request. The progress dialog shown in onCreate is
	 * dismissed when onSuccess or onFailure runs.
	 */
	private void http_name() {
		String url = Contants.URL_CLASSIFY;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("userID", userID); 
		requestParams.put("pfkey", pfkey); 
		requestParams.put("sign", RSAUtils.getSign(userID,pfkey));
		requestParams.put("deptId", deptid); 
		Log.e("requestParams==", "" + requestParams);
		HttpUtil.httpclient(url, requestParams, new HttpHandler(){
			@Override
			public void onSuccess(String json) {
				Log.e("json=", "json=" + json);
				// Dismissing before parsing means the dialog closes even if the JSON below throws.
				pb.dismiss();
				if(json!=null){
					try {
						JSONObject object = new JSONObject(json);//类别
						Log.e("object0000=", "object=" + object);
						// getString throws JSONException for a missing key, which skips the rest
						// of this block; because all four arrays are parsed before any loop runs,
						// a missing "courseList" leaves all four lists empty.
						String deptId = object.getString("deptId");
						logoimage = object.getString("logoimage");
						imageurltx = object.getString("imageurl");
						deptName = object.getString("deptName");
						tv_bts.setText(deptName);

						String deptAddress = object.getString("deptAddress");
						tv_dz.setText(deptAddress);
						String introduction = object.getString("introduction");
						tv_jj.setText(introduction);

						// The download runs on a worker thread and the result is posted back
						// through beijing_zp so the ImageView is only touched on the UI thread; a
						// failed download yields null, which clears the image.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final Bitmap bitmap1 = getHttpBitmap(Contants.ZAOWUSHAONIAN + imageurltx);
								try {
									// Delays showing the downloaded background by two seconds
									// after the download returns.
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								beijing_zp.post(new Runnable() {
									@Override
									public void run() {
										beijing_zp.setImageBitmap(bitmap1);
									}
								});
							}
						}).start();;

						// Each array is read as its JSON text and parsed again by the
						// JSONArray(String) constructors below.
						String labelList = object.getString("labelList");//标签
						String teacherList = object.getString("teacherList");//老师
						String lessonList = object.getString("lessonList");//课程
						String courseList = object.getString("courseList");//机构

						JSONArray labelLists = new JSONArray(labelList);
						JSONArray teacherLists = new JSONArray(teacherList);
						JSONArray lessonLists = new JSONArray(lessonList);
						Log.e("lessonLists=", "lessonLists="+lessonLists);
						JSONArray courseLists = new JSONArray(courseList);
						//标签
						for(int i=0;i<labelLists.length();i++){
							Classifybq infosbq = new Classifybq();
							JSONObject objs=labelLists.getJSONObject(i);
							Log.e("objs22=", "objs22=" + objs);
							infosbq.setLabelCode(objs.getString("labelCode"));
							infosbq.setLabelName(objs.getString("labelName"));
							classifybq.add(infosbq);
						}
						classifybqAdapte = new ClassifybqAdapte(WantListenXqActivity.this, classifybq);
						gv_bq.setAdapter(classifybqAdapte);
						//老师
						for(int j=0;j<teacherLists.length();j++){
							Classifyls infosls = new Classifyls();
							JSONObject objs=teacherLists.getJSONObject(j);
							Log.e("objs000=", "objs000=" + objs);
							infosls.setPcode(objs.getString("pcode"));
							infosls.setPname(objs.getString("pname"));
							infosls.setImageurl(objs.getString("imageurl"));
							classifyls.add(infosls);
							// Called once per teacher, so the grid is resized after each append;
							// the last call sizes it for the full count.
							setGridViewls();
						}
						// Adapters are created only after their lists are filled, so getCount
						// already reflects every parsed entry when the view is first laid out.
						classifylsAdapte=new ClassifylsAdapte(WantListenXqActivity.this, classifyls);
						gv_ls.setAdapter(classifylsAdapte);
						//课程
						for(int k=0;k<lessonLists.length();k++){
							Classifykc infoskc = new Classifykc();
							JSONObject objs=lessonLists.getJSONObject(k);
							Log.e("objs111=", "objs111=" + objs);
							infoskc.setContent(objs.getString("content"));
							infoskc.setEndTime(objs.getString("endTime"));
							infoskc.setImageurl(objs.getString("imageurl"));
							infoskc.setPrice(objs.getString("price"));
							infoskc.setRid(objs.getString("rid"));
							infoskc.setTitle(objs.getString("title"));
							classifykc.add(infoskc);
						}
						classifykcAdapte=new ClassifykcAdapte(WantListenXqActivity.this, classifykc);
						mlv_kc.setAdapter(classifykcAdapte);
						//机构
						for(int f=0;f<courseLists.length();f++){
							Classifyjg infosjg = new Classifyjg();
							JSONObject objs=courseLists.getJSONObject(f);
							Log.e("objs33=", "objs33=" + objs);
							infosjg.setContent(objs.getString("content"));
							infosjg.setEndTime(objs.getString("endTime"));
							infosjg.setImageurl(objs.getString("imageurl"));
							infosjg.setRid(objs.getString("rid"));
							infosjg.setTitle(objs.getString("title"));
							classifyjg.add(infosjg);
						}
						classifyjgAdapte=new ClassifyjgAdapte(WantListenXqActivity.this, classifyjg);
						mlv_jg.setAdapter(classifyjgAdapte);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// A null body gets the same retry message as a failed request.
					Toast.makeText(WantListenXqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String arg0) {
				pb.dismiss();
				Toast.makeText(WantListenXqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Lays the teacher grid out as one horizontal row: one column per teacher, each 85 dp wide,
	 * with 4 extra dp per item counted in the total width, and dp converted to pixels with the
	 * screen density.
	 */
	private void setGridViewls() {
		int size = classifyls.size();
		Log.e("size=", "size="+size);
		int length = 85;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// For example, with 3 teachers and density 2.0: 3 * (85 + 4) * 2.0 = 534 px wide, and
		// itemWidth = 85 * 2.0 = 170 px; the int casts truncate any fraction.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		// LinearLayout.LayoutParams are used here, so the grid's parent in a_wantxq must be a
		// LinearLayout for these params to apply.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gv_ls.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gv_ls.setColumnWidth(itemWidth); // 设置列表项宽
		gv_ls.setHorizontalSpacing(1); // 设置列表项水平间距
		gv_ls.setStretchMode(GridView.NO_STRETCH);
		gv_ls.setNumColumns(size); // 设置列数量=列表集合数
	}
	/**
	 * Blocking download that decodes the response body into a Bitmap; it returns null on a
	 * malformed URL, an I/O error, or data BitmapFactory cannot decode, so it must be called off
	 * the UI thread.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A connect timeout of zero means the connection attempt waits without a limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	//标签
	private class ClassifybqAdapte extends BaseAdapter {	
		/**
		 * Binds each label's name into an a_class_bt item; a view is inflated only when none is
		 * recycled, and its holder is cached in the view's tag.
		 */
		private Context context;
		private LayoutInflater myInflater;
		private List<Classifybq> list;

		public ClassifybqAdapte(WantListenXqActivity classifybqAdd, List<Classifybq> classifybq) {
			myInflater = LayoutInflater.from(classifybqAdd);
			context = classifybqAdd;
			list = classifybq;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHoldebq holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_class_bt, null);
				holder = new ViewHoldebq();
				holder.tv_name = (TextView) convertView.findViewById(R.id.t_text_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldebq) convertView.getTag();
			}
			// Recycled views are always rewritten, so a reused cell never keeps an older label.
			holder.tv_name.setText(list.get(position).getLabelName());
			return convertView;
		}
	};
	//老师
	private class ClassifylsAdapte extends BaseAdapter {
		/**
		 * The holder is a field rather than a local and is replaced on every getView call, so it
		 * only means something during that call.
		 */
		ViewHoldels cHolder = null;
		private Context context;
		private List<Classifyls> commod;
		private ImageLoader mImageLoader;
		private boolean mBusy = false;
		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}
		public ClassifylsAdapte(
				Context context,
				List<Classifyls> classifyls) {
			this.context = context;
			this.commod = classifyls;

			// Each adapter builds its own ImageLoader from the activity context.
			mImageLoader = new ImageLoader(context);
		}
		public ImageLoader getImageLoader() {
			return mImageLoader;
		}
		public int getCount() {
			// A null list counts as zero cells instead of throwing.
			return commod == null ? 0 : commod.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.a_class_ls, null);
				cHolder = new ViewHoldels();
				cHolder.iv_ls = (XCRoundRectImageView) convertView.findViewById(R.id.iv_lstx);
				convertView.setTag(cHolder);
			} else {
				cHolder = (ViewHoldels) convertView.getTag();
			}

			// Image paths in the JSON are relative and are joined to Contants.ZAOWUSHAONIAN before
			// loading.
			final String url = commod.get(position).getImageurl();
			if (!mBusy) {
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + url, cHolder.iv_ls, false);
			} else {
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + url, cHolder.iv_ls, false);
			}
			return convertView;
		}
	}
	//课程
	private class ClassifykcAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Classifykc> list;
		private ImageLoader mImageLoader;

		public ClassifykcAdapte(Context context,
				List<Classifykc> classifykc) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			this.list = classifykc;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// item and list.get(position) refer to the same entry; the row reads from both.
			Classifykc item = list.get(position);
			ViewHoldekc holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_class_kc, null);
				holder = new ViewHoldekc();
				holder.time = (TextView) convertView.findViewById(R.id.tv_sj);
				holder.jztime = (TextView) convertView.findViewById(R.id.tv_jzsj);
				holder.titlebt = (TextView) convertView.findViewById(R.id.tv_bt);
				holder.title = (TextView) convertView.findViewById(R.id.tv_kcbt);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_kcb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldekc) convertView.getTag();
			}
			// Every course row shows the institution's name from the activity field, not a value
			// from the course itself.
			holder.titlebt.setText(deptName);
			holder.title.setText(list.get(position).getTitle());
			String time=list.get(position).getEndTime();
			Log.e("time00=", "time00="+time);
			holder.jztime.setText("截止报名");
			// Keeps the first 10 characters of endTime; a value shorter than 10 characters throws
			// StringIndexOutOfBoundsException while the row is being laid out.
			holder.time.setText(list.get(position).getEndTime().substring(0,10));
			String path = item.getImageurl();// 取得图片序号为position位置的地址
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, holder.iv, false);
			return convertView;
		}
	};
	//机构
	private class ClassifyjgAdapte extends BaseAdapter {
		private LayoutInflater myInflater;
		private Context context;
		private List<Classifyjg> list;
		private ImageLoader mImageLoader;

		public ClassifyjgAdapte(Context context,
				List<Classifyjg> classifyjg) {
			myInflater = LayoutInflater.from(context);
			this.context = context;
			this.list = classifyjg;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Classifyjg item = list.get(position);
			ViewHoldejg holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.a_class_jg, null);
				holder = new ViewHoldejg();
				// The id tv_sj is looked up again here, this time in the a_class_jg layout.
				holder.tv_zy = (TextView) convertView.findViewById(R.id.tv_sj);
				holder.tv_zz = (TextView) convertView.findViewById(R.id.tv_btl);
				holder.tv_nr = (TextView) convertView.findViewById(R.id.tv_xq);
				holder.iv_tx = (ImageView) convertView.findViewById(R.id.iv_mb_s);
				convertView.setTag(holder);
			} else {
				holder = (ViewHoldejg) convertView.getTag();
			}

			// Uses the same 10-character cut as the course rows, followed by the deadline label,
			// so endTime must be at least 10 characters long.
			holder.tv_zy.setText(list.get(position).getEndTime().substring(0, 10)+"截止报名");
			holder.tv_zz.setText(list.get(position).getTitle());
			holder.tv_nr.setText(list.get(position).getContent());
			String path = item.getImageurl();// 取得图片序号为position位置的地址
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + path, holder.iv_tx, false);
			return convertView;
		}
	};

	/**
	 * The holder classes only cache view references for the adapters' recycled rows; as non-static
	 * inner classes, each instance also keeps a reference to the activity.
	 */
	public final class ViewHoldebq {
		public TextView tv_name;
	}
	public final class ViewHoldels {
		public XCRoundRectImageView iv_ls;
	}
	public final class ViewHoldekc {
		TextView jztime;//截止报名
		TextView time;//时间
		TextView titlebt;//标题
		TextView title;//课程标题

		ImageView iv;
	}
	public final class ViewHoldejg {

		public TextView tv_zy;//截止时间截止报名
		public TextView tv_zz;//机构标题
		public TextView tv_nr;//内容
		public ImageView iv_tx;
	}
	@Override
	public void onClick(View arg0) {
		// Only the back image and the phone text register this activity as their click listener.
		switch (arg0.getId()) {
		case R.id.fanhui_a:
			finish();
			break;
		case R.id.tv_dh:
			// Uses this class's own connectivity check rather than
			// BaseApplication.isNetworkConnected, which the list handlers use.
			if(isNetworkAvailable(this)){
				Uri uri = Uri.parse("tel:"+"100-0000-0000");
				// ACTION_CALL places the call directly instead of opening the dialer, so the app
				// needs the CALL_PHONE permission.
				intent = new Intent(Intent.ACTION_CALL,uri);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns true as soon as any network reports CONNECTED; it returns false when there is no
	 * ConnectivityManager, when the network array is null, or when no entry is connected.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] netWorkInfos = connectivityManager.getAllNetworkInfo();
			if (netWorkInfos != null) {
				for (int key = 0, size = netWorkInfos.length; key < size; key++) {
					if (netWorkInfos[key].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
