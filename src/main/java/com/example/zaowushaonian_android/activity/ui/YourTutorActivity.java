/*
 * Shows the user's score records and a grid of teachers, both loaded by two signed server requests
 * started in onCreate. http_name fills divides and sets the header from the top-scoring record,
 * also writing that record's code, time and category into BaseApplication. http_teachers fills
 * teachers. Each response builds a grid adapter over the activity's own list, so tap handlers can
 * index those lists by position. The fixed icons and the score text each open another activity
 * only after a connectivity check. A response equal to one of two fixed JSON strings clears the
 * stored login and sends the user to LoginActivity.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Divides;
import com.example.zaowushaonian_android.brad.Teachers;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
import com.example.zaowushaonian_android.tpl.MyGridView;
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
 * Implements View.OnClickListener so the one onClick switch handles the back icon, the other
 * icons, the teacher-list row and the score text.
 */
public class YourTutorActivity extends Activity implements View.OnClickListener
											{

	ImageView iv_fh;
	ImageView iv_fxndbf;
	ImageView iv_jbdlcb;
	ImageView iv_shbj;
	ImageView iv_zzwc;
	
	MyGridView gv_pglb;

	RelativeLayout rl_lslb;

	/**
	 * Shared by every click handler; each tap assigns a new Intent here before starting it.
	 */
	private Intent intent;
	TextView pg_fs;

	TextView pg_gxy_1;
	TextView tv_time;
	TextView tv_bt;

	ImageView pg_fs_shang;
	ImageView pg_fs_xia;
	GridAdapte gridAdapte;
	GridTeachersAdapte gridTeachersAdapte;
	/**
	 * Filled only by http_name in response order, and GridAdapte wraps this same list, so a
	 * gv_pglb position indexes it directly.
	 */
	private List<Divides> divides = new ArrayList<Divides>();// 评估记录
	/**
	 * Filled only by http_teachers; GridTeachersAdapte wraps this same list, so teachers_gridview
	 * positions match its indexes.
	 */
	private List<Teachers> teachers = new ArrayList<Teachers>();// 老师

	String pfkey;
	String userID;
	/**
	 * scorecode, createtime and categoryName hold the values of the record that http_name last
	 * picked as top score.
	 */
	String scorecode;
	String createtime;
	String categoryName;

	GridView teachers_gridview;

	/**
	 * Shown once in onCreate and dismissed by the first response or failure of either request.
	 */
	private Dialog pb;// 加载对话框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_tutor);
		// The dialog is shown before either request starts, so it covers both loads.
		pb = Z_PopuWindou.createLoadingDialog(this, "");
		pb.show();
		// Both requests send these two values plus a sign computed from them, so they must be read
		// before http_name and http_teachers run.
		pfkey = BaseApplication.getPfkey();
		userID = BaseApplication.getUserID();
		
		teachers_gridview=(GridView) findViewById(R.id.teachers_gridview);
		teachers_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position maps straight to teachers, because the adapter shows that
				// list in the same order.
				intent = new Intent(YourTutorActivity.this, TeachersxqActivity.class);
				intent.putExtra("pcode", teachers.get(position).getPcode());
				startActivity(intent);
			}
		});
		
		rl_lslb = (RelativeLayout) findViewById(R.id.rl_lslb);
		iv_fh = (ImageView) findViewById(R.id.fanhui_a);
		iv_fxndbf = (ImageView) findViewById(R.id.iv_fxndbf);
		iv_jbdlcb = (ImageView) findViewById(R.id.iv_jbdlcb);
		iv_shbj = (ImageView) findViewById(R.id.iv_shbj);
		iv_zzwc = (ImageView) findViewById(R.id.iv_zzwc);

		iv_shbj.setOnClickListener(this);
		iv_zzwc.setOnClickListener(this);
		iv_fh.setOnClickListener(this);
		rl_lslb.setOnClickListener(this);
		
		iv_fxndbf.setOnClickListener(this);
		iv_jbdlcb.setOnClickListener(this);
		
		gv_pglb=(MyGridView) findViewById(R.id.gv_pglb);
		gv_pglb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Uses BaseApplication.isNetworkConnected here, while the onClick branches use
				// this class's isNetworkAvailable.
				if (BaseApplication.isNetworkConnected(YourTutorActivity.this)) {
					intent = new Intent(YourTutorActivity.this, GradexqActivity.class);
					// Overwrites the top-score values that http_name stored, so the shared state
					// now describes the tapped record when GradexqActivity starts.
					BaseApplication.setCreateTime(divides.get(position).getCreateTime());
					BaseApplication.setScoreCode(divides.get(position).getCategoryCode());
					BaseApplication.setCategoryName(divides.get(position).getCategoryName());
					startActivity(intent);
				} else {
					Toast.makeText(YourTutorActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
				}
				
			}
			
		});
		
		pg_fs = (TextView) findViewById(R.id.pg_fs_1);
		
		pg_gxy_1 = (TextView) findViewById(R.id.pg_gxy_1);
		tv_time = (TextView) findViewById(R.id.pg_gxy_2);
		tv_bt = (TextView) findViewById(R.id.tv_bt);
		pg_fs_shang = (ImageView) findViewById(R.id.pg_fs_shang);
		pg_fs_xia = (ImageView) findViewById(R.id.pg_fs_xia);
		// Only pg_fs in the header is clickable; its handler starts GradexqActivity without
		// setting anything, so it relies on the BaseApplication values last written by http_name
		// or a grid tap.
		pg_fs.setOnClickListener(this);

		// The two requests run on their own, and their responses may arrive in either order.
		http_name();
		http_teachers();// 老师
	}


	/**
	 * Posts userID, pfkey and sign to Contants.URL_TEACHERS, then parses a JSON array of teachers
	 * into the teachers list and binds it to teachers_gridview.
	 */
	private void http_teachers() {
		String url = Contants.URL_TEACHERS;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("userID", userID);
		requestParams.put("pfkey", pfkey);

		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));

		Log.e("requestParams==", "" + requestParams);

		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				Log.e("json=", "json=" + json);
				
				// The two requests share one loading dialog, and whichever response arrives first
				// dismisses it; a failure dismisses it too.
				pb.dismiss();
				if (json != null) {

					try {
						// An exact string match, spaces included; a differently spaced body falls
						// through to JSONArray parsing, and the JSONException there is only
						// printed.
						if (json.equals("{\"pfKey\" : \"4\"}")
								|| json.equals("{\"sign\" : \"4\"}")) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									YourTutorActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// Saves a User whose logeId is null, which replaces
													// the stored login before LoginActivity opens.
													LoginDB loginbd = new LoginDB(
															YourTutorActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															YourTutorActivity.this,
															LoginActivity.class);
													startActivity(intent);

													// Finishing removes this screen, so Back from
													// LoginActivity does not come back here.
													finish();
												}
											});
							dialog.show();
						} else {
							// Expects a top-level array whose items all carry flag, imageurl,
							// pcode and pname; a missing key throws, which stops the loop after
							// the items already added and leaves no adapter set.
							JSONArray object = new JSONArray(json);
							for (int i = 0; i < object.length(); i++) {
								Teachers infosbq = new Teachers();
								JSONObject objs = object.getJSONObject(i);
								infosbq.setFlag(objs.getString("flag"));
								infosbq.setImageurl(objs.getString("imageurl"));
								infosbq.setPcode(objs.getString("pcode"));
								infosbq.setPname(objs.getString("pname"));
								// The list is never cleared, so items from each call add to what
								// is already there.
								teachers.add(infosbq);
							}
							// The adapter keeps a reference to the activity's list instead of a
							// copy, which keeps tap positions in line with it.
							gridTeachersAdapte = new GridTeachersAdapte(YourTutorActivity.this, teachers);
							teachers_gridview.setAdapter(gridTeachersAdapte);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(YourTutorActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(YourTutorActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Posts the same signed parameters to Contants.URL_DIVIDE, fills divides, sets the header from
	 * the top-scoring record, and binds divides to gv_pglb.
	 */
	private void http_name() {
		String url = Contants.URL_DIVIDE;
		Log.e("url=提交=", "" + url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("userID", userID);
		requestParams.put("pfkey", pfkey);

		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));

		Log.e("requestParams==", "" + requestParams);

		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
			@Override
			public void onSuccess(String json) {
				Log.e("json=", "json=" + json);
				
				pb.dismiss();
				if (json != null) {

					try {
						if (json.equals("{\"pfKey\" : \"4\"}")
								|| json.equals("{\"sign\" : \"4\"}")) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									YourTutorActivity.this)
									.setTitle(R.string.title)
									.setMessage(R.string.conten)
									.setPositiveButton(
											R.string.queren,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													LoginDB loginbd = new LoginDB(
															YourTutorActivity.this);
													String logeid = null;
													User user = new User();
													user.setLogeId(logeid);
													loginbd.saveUser(user);
													Intent intent = new Intent(
															YourTutorActivity.this,
															LoginActivity.class);
													startActivity(intent);

													finish();
												}
											});
							dialog.show();
						} else {
							JSONArray object = new JSONArray(json);
							// num starts at 0 and the test is <=, so the last record holding the
							// highest score wins. For scores 80, 90, 90 the third record is
							// picked, and when every score is 0 the last record is picked.
							float num=0;
							for (int i = 0; i < object.length(); i++) {
								Divides infosbq = new Divides();
								JSONObject objs = object.getJSONObject(i);
								infosbq.setCategoryCode(objs.getString("categoryCode"));
								infosbq.setCategoryName(objs.getString("categoryName"));
								infosbq.setCreateTime(objs.getString("createTime"));
								infosbq.setScore(objs.getString("score"));
								infosbq.setStatus(objs.getString("status"));
								divides.add(infosbq);
								
								// The header is rewritten on every pick, so what stays on screen
								// is the final pick.
								if (num<=Float.valueOf(objs.getString("score"))) {
									scorecode=objs.getString("categoryCode");
									createtime=objs.getString("createTime");
									categoryName=objs.getString("categoryName");
									BaseApplication.setCreateTime(objs.getString("createTime"));
									BaseApplication.setScoreCode(objs.getString("categoryCode"));
									BaseApplication.setCategoryName(objs.getString("categoryName"));
									
									num=Float.valueOf(infosbq.getScore());
									

									// Compares the text exactly, so only the string "0" counts as
									// no score; in that case the header shows placeholders and
									// hides pg_gxy_1 and tv_time.
									if (objs.getString("score").equals("0")) {
										pg_fs.setText("暂无成绩");
										pg_fs.setTextColor(0xff848484);

										tv_bt.setText("暂无擅长");
										tv_bt.setTextColor(0xff848484);
										pg_gxy_1.setVisibility(View.GONE);
										tv_time.setVisibility(View.GONE);

									} else {
										pg_fs.setText(objs.getString("score"));
										
										String updataTime=objs.getString("createTime");
										if (updataTime!=null&&!updataTime.equals("")) {
											// Treats the first eight characters as year, month and
											// day, so "12345678" shows as "1234.56.78"; the string
											// needs at least eight characters.
											updataTime=updataTime.substring(0, 4)+"."+
													updataTime.substring(4, 6)+"."+
											updataTime.substring(6, 8);
										}else{
											updataTime="";
										}
										tv_time.setText(updataTime);
										tv_bt.setText(objs.getString("categoryName"));
										String statue = objs.getString("status");
										// A status of "0" hides both images, "-1" shows only
										// pg_fs_xia, and "1" shows only pg_fs_shang; any other
										// value leaves them as they were.
										if (statue.equals("0")) {
											pg_fs_shang.setVisibility(View.GONE);
											pg_fs_xia.setVisibility(View.GONE);
										} else if (statue.equals("-1")) {
											pg_fs_shang.setVisibility(View.GONE);
											pg_fs_xia.setVisibility(View.VISIBLE);
										} else if (statue.equals("1")) {
											pg_fs_shang.setVisibility(View.VISIBLE);
											pg_fs_xia.setVisibility(View.GONE);
										}
	
									}
								}
								
							}
							// Built only after the loop, so the grid appears after every record is
							// parsed and the header is set.
							gridAdapte = new GridAdapte(YourTutorActivity.this, divides);
							gv_pglb.setAdapter(gridAdapte);
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(YourTutorActivity.this, "网络发生异常,请重新尝试提交",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(YourTutorActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Matches on view id; each branch except the back icon checks the network before starting
		// its activity and shows a toast when offline.
		switch (v.getId()) {

		case R.id.fanhui_a:
			YourTutorActivity.this.finish();
			break;

		case R.id.iv_shbj:
			if (isNetworkAvailable(YourTutorActivity.this)) {
				intent = new Intent(YourTutorActivity.this, LifeRemarksActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}
			break;
			
		case R.id.iv_zzwc:
			if (isNetworkAvailable(YourTutorActivity.this)) {
				intent = new Intent(YourTutorActivity.this, HaveBeenBuyingActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}
			break;
			

		case R.id.rl_lslb:// 老师列表
			if (isNetworkAvailable(YourTutorActivity.this)) {
				intent = new Intent(YourTutorActivity.this, TutorListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.pg_fs_1:// 跳转到评估结果
			if (isNetworkAvailable(YourTutorActivity.this)) {
				intent = new Intent(YourTutorActivity.this, GradexqActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.iv_fxndbf:
			if (isNetworkAvailable(YourTutorActivity.this)) {
				intent = new Intent(YourTutorActivity.this, GiftActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.iv_jbdlcb:
			if (isNetworkAvailable(YourTutorActivity.this)) {
				intent = new Intent(YourTutorActivity.this, MilestoneActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
						.show();
			}

			break;
			
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a null ConnectivityManager, a null
	 * array or an empty array gives false.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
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

    /**
     * 获取数据适配器
     */
    private class GridAdapte extends BaseAdapter {
        /**
         * Holds the list given by the activity, so changes to divides show up on the next redraw.
         */
        private LayoutInflater myInflater;
        private Context context;
        private List<Divides> list;

        public GridAdapte(YourTutorActivity others, List<Divides> list) {
        	myInflater = LayoutInflater.from(others);
            context = others;
            this.list = list;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridHolde holder;
            // Reads one Divides record per cell, and list position equals grid position.
            Divides divides = list.get(position);
            if (convertView == null) {

            	convertView = LayoutInflater.from(context).inflate(R.layout.a_gv_pglb, null);
                holder = new GridHolde();
                holder.tv_txs = (TextView) convertView.findViewById(R.id.t_textbt);
                holder.tv_txfs = (TextView) convertView.findViewById(R.id.t_textfs);
                holder.iv_ivshang = (ImageView) convertView.findViewById(R.id.iv_images_shang);
                holder.iv_ivxia = (ImageView) convertView.findViewById(R.id.iv_images_xia);
                // The holder is stored as the view's tag, so a recycled view reuses its lookups
                // instead of calling findViewById again.
                convertView.setTag(holder);
            } else {
                holder = (GridHolde) convertView.getTag();
            }

            holder.tv_txs.setText(list.get(position).getCategoryName());

            // A score of exactly "0" shows placeholder text in grey and leaves the images
            // untouched; any other score shows the number and sets the images with the same status
            // rules as the header.
            if (list.get(position).getScore().equals("0")) {
				holder.tv_txfs.setText("暂无成绩");
                holder.tv_txfs.setTextColor(0xff848484);
			} else {
				holder.tv_txfs.setText(list.get(position).getScore());
				
				String statue = list.get(position).getStatus();
				if (statue.equals("0")) {
                    holder.iv_ivshang.setVisibility(View.GONE);
					holder.iv_ivxia.setVisibility(View.GONE);
				} else if (statue.equals("-1")) {
                    holder.iv_ivshang.setVisibility(View.GONE);
					holder.iv_ivxia.setVisibility(View.VISIBLE);
				} else if (statue.equals("1")) {
                    holder.iv_ivshang.setVisibility(View.VISIBLE);
					holder.iv_ivxia.setVisibility(View.GONE);
				}
			}

            return convertView;
        }
    }
    
    /**
     * Caches the four views of one a_gv_pglb cell, attached as its tag.
     */
    public final class GridHolde {
        public TextView tv_txs;
        public TextView tv_txfs;
        public ImageView iv_ivshang;
        public ImageView iv_ivxia;
    }
    
	private class GridTeachersAdapte extends BaseAdapter{
		private LayoutInflater myInflater;
		private Context context;
		private List<Teachers> list;
		private ImageLoader mImageLoader;

		public GridTeachersAdapte(YourTutorActivity orders,
				List<Teachers> itemsList) {
			super();
			myInflater = LayoutInflater.from(orders);
			context = orders;
			list = itemsList;
			// Each adapter creates its own ImageLoader from the activity, used by every cell.
			mImageLoader = new ImageLoader(orders);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHold holder;
			// Each cell reads the Teachers item at its position, in the same order as the teachers
			// list.
			Teachers nt = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.a_teachers,null);
				holder = new GridHold();
				holder.laoshi_zhiwei_1 = (TextView) convertView.findViewById(R.id.laoshi_zhiwei_1);
				holder.laoshi_name_1 = (TextView) convertView.findViewById(R.id.laoshi_name_1);
				holder.laoshi_tx_1 = (XCRoundRectImageView) convertView.findViewById(R.id.laoshi_tx_1);
				convertView.setTag(holder);
				/* 传递holder给Converview以缓存 */

			} else {
				holder = (GridHold) convertView.getTag();
				/* 通过Converview取出holder */
			}

			// A flag of "1" picks the first title text; any other flag value picks the second.
			if (list.get(position).getFlag().equals("1")) {
				holder.laoshi_zhiwei_1.setText("首席教育专家");
			}else {
				holder.laoshi_zhiwei_1.setText("家庭老师");
			}
			holder.laoshi_name_1.setText(list.get(position).getPname());

			String path = nt.getImageurl();
				
			// The image address is Contants.ZAOWUSHAONIAN with the item's imageurl appended, so
			// imageurl is used as a path relative to that base.
			mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+ path,
					holder.laoshi_tx_1, false);
			return convertView;
		}

		
	}
	/**
	 * Caches the name, title and round image views of one a_teachers cell, attached as its tag.
	 */
	public final class GridHold {
		public TextView laoshi_name_1;
		public TextView laoshi_zhiwei_1;
		public XCRoundRectImageView laoshi_tx_1;
	}
}
