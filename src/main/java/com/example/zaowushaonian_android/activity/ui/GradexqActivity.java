/*
 * Shows a user's scores by category: a one-row grid of categories at the top and, below it, a list
 * of score details for the selected category. onCreate reads the session values from
 * BaseApplication, shows a loading dialog and starts two signed requests. http_grid fills the
 * category grid, and http_classname fills the detail list for the current scorecode and
 * createtime. Tapping a grid cell replaces those two fields and requests the details again. If
 * either response is one of two exact error bodies, a dialog clears the stored login and opens
 * LoginActivity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Divides;
import com.example.zaowushaonian_android.brad.DividesLb;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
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

//成绩
public class GradexqActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Category entries appended by http_grid and never cleared here, so a grid position indexes
	 * straight into this list.
	 */
	private List<Divides> divides = new ArrayList<Divides>();
	/**
	 * Detail rows for the selected category; cleared and refilled on each http_classname response.
	 */
	private List<DividesLb> divideslb = new ArrayList<DividesLb>();
	GridAdapte gridAdapte;
	GridView gv_yyfs;
	ListView listview_fsxqlb;
	TextView tv_fsxq;
	ImageView iv_fh;
	LiebiaofsAdapte liebiaofsAdapte;
	RelativeLayout rl_tz;
	private Dialog pb;
	String pfkey;
	String userID,categoryName;
	/**
	 * scorecode and createtime pick the category whose details http_classname requests; they start
	 * from BaseApplication and are replaced on each grid tap.
	 */
	String scorecode,createtime;
	LinearLayout ll_tz;
	/**
	 * Index of the cell highlighted when the grid first draws, derived from the score code.
	 */
	int selectedPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_gradexq);
		
		 //调用加载对话框
		 pb = Z_PopuWindou.createLoadingDialog(this, "");
		 pb.show();
		
		pfkey = BaseApplication.getPfkey();
		userID = BaseApplication.getUserID();
		
		
		createtime = BaseApplication.getCreateTime();
		scorecode = BaseApplication.getScoreCode();
		// Score codes are treated as 1-based positions, so a code of "3" highlights index 2; a
		// non-numeric code makes Integer.valueOf throw a NumberFormatException.
		selectedPosition = Integer.valueOf(scorecode) - 1;
		categoryName = BaseApplication.getCategoryName();
		
		listview_fsxqlb = (ListView)findViewById(R.id.listview_fsxqlb);
		gv_yyfs = (GridView)findViewById(R.id.gv_yyfs);
		tv_fsxq = (TextView)findViewById(R.id.tv_fsxq);
		iv_fh = (ImageView)findViewById(R.id.fanhui_a);
		
		tv_fsxq.setText(categoryName+"分数");
		
		iv_fh.setOnClickListener(this);
		
		gv_yyfs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Without a connection the selection and fields stay as they were and only a
					// toast is shown.
					if (isNetworkAvailable(GradexqActivity.this)) {
						// Take the code, time and name from the tapped entry so the following
						// http_classname call requests that category.
						scorecode = divides.get(position).getCategoryCode();
						createtime = divides.get(position).getCreateTime();
						categoryName = divides.get(position).getCategoryName();
						tv_fsxq.setText(categoryName+"分数");
						// Moving clickTemp makes getView draw the selection frame on the new cell
						// once the grid redraws.
						gridAdapte.setSeclection(position); // 记录点击位置，重新绘制视图
						gridAdapte.notifyDataSetChanged(); // 数据有变，重绘
						http_classname();
					
			         } else {
					Toast.makeText(GradexqActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();	
				}
					
			}
		});
		
		// Both requests run at once; the detail request uses the initial scorecode and createtime
		// and does not wait for the grid.
		http_grid();
		http_classname();
	}
	
	/**
	 * Returns true as soon as any network from getAllNetworkInfo is CONNECTED; returns false when
	 * the service is missing or the array is null or empty.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {

			// 获取所有网络连接的信息
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					// 判断当前网络是否已经连接
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Sizes the grid wide enough that every category sits in one row, which lets it scroll
	 * sideways. For example, 5 items at density 2 give a width of 5 × (100 + 4) × 2 = 1040 px and
	 * a column width of 200 px.
	 */
	private void setGridViewdp(){
		int size = divides.size();
		Log.e("size=", "size="+size);
		
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length+4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gv_yyfs.setLayoutParams(params); // 重点
		gv_yyfs.setColumnWidth(itemWidth); // 重点
		gv_yyfs.setHorizontalSpacing(6); // 间距
		// NO_STRETCH keeps each column at the computed itemWidth instead of spreading the columns
		// to fill the width.
		gv_yyfs.setStretchMode(GridView.NO_STRETCH);
		gv_yyfs.setNumColumns(size); // 重点
	}
	private void http_grid(){

	String url = Contants.URL_DIVIDE;
	Log.e("url=提交=", ""+url);
	RequestParams requestParams = new RequestParams();
	requestParams.put("userID", userID);
	requestParams.put("pfkey",pfkey );
	// The signature is built from userID and pfkey; http_classname signs the same two values.
	requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
	Log.e("requestParams==", ""+requestParams);
	//提交用户信息
	HttpUtil.httpclient(url, requestParams, new HttpHandler() {
				
		@Override
        public void onSuccess(String json) {
			Log.e("json=", "json="+json);
			pb.dismiss();
			if (json != null) {
				
				try {
					
					// The comparison is on the exact text, spaces included, so a body with other
					// formatting is not caught here and goes on to JSON parsing.
					if (json.equals("{\"pfKey\" : \"4\"}")|| json.equals("{\"sign\" : \"4\"}")) {
						new AlertDialog.Builder(GradexqActivity.this)
						.setTitle(R.string.title)
						.setMessage(R.string.conten)
						.setPositiveButton(R.string.queren,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton){
										LoginDB loginbd = new LoginDB(
												GradexqActivity.this);
										// Saving a User whose login id is null replaces the stored
										// login before LoginActivity opens and this screen
										// finishes.
										User user = new User();
										user.setLogeId(null);
										loginbd.saveUser(user);
										Intent intent = new Intent(GradexqActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								}).show();
					}  else {
						// Any other body must be a JSON array of objects carrying categoryCode,
						// categoryName, createTime, score and status. A missing key throws
						// JSONException, which leaves the entries parsed so far in divides with no
						// adapter set.
						JSONArray object = new JSONArray(json);
						Log.e("object=", "object="+object);
						for (int i = 0; i < object.length(); i++) {
							Divides infosbq = new Divides();
							JSONObject objs = object.getJSONObject(i);
							infosbq.setCategoryCode(objs.getString("categoryCode"));
							infosbq.setCategoryName(objs.getString("categoryName"));
							infosbq.setCreateTime(objs.getString("createTime"));
							infosbq.setScore(objs.getString("score"));
							infosbq.setStatus(objs.getString("status"));
							divides.add(infosbq);
							
							//setting gridview width
							setGridViewdp();
							}
						// clickTemp in the new adapter is initialised from selectedPosition, which
						// grid taps do not change.
						gridAdapte = new GridAdapte(GradexqActivity.this,divides);
						gv_yyfs.setAdapter(gridAdapte);
						}
				} catch (JSONException e) {
							e.printStackTrace();					
						}
				    
				    }else{
						Toast.makeText(GradexqActivity.this,
								"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
								.show();
					}
			
	        }
		
		@Override
		public void onFailure(String json) {
			pb.dismiss();
			Toast.makeText(GradexqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
		}
	});
	
    }

	private void http_classname(){
	  
	  String url = Contants.URL_VALUATION;
		Log.e("url=提交=", ""+url);
		RequestParams requestParams = new RequestParams();
		requestParams.put("pfkey", pfkey);
		requestParams.put("userID",userID);
		requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
		// scoreCode and createTime select which category's details the server returns.
		requestParams.put("scoreCode",scorecode);
		requestParams.put("createTime",createtime);
		
		Log.e("requestParams==", ""+requestParams);
		//提交用户信息
		HttpUtil.httpclient(url, requestParams, new HttpHandler() {
					
			@Override
	        public void onSuccess(String json) {
				pb.dismiss();
				if (json != null) {
					
					try {
						
						if (json.equals("{\"pfKey\" : \"4\"}")|| json.equals("{\"sign\" : \"4\"}")) {
							new AlertDialog.Builder(GradexqActivity.this)
							.setTitle(R.string.title)
							.setMessage(R.string.conten)
							.setPositiveButton(R.string.queren,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton){
											LoginDB loginbd = new LoginDB(
													GradexqActivity.this);
											User user = new User();
											user.setLogeId(null);
											loginbd.saveUser(user);
											Intent intent = new Intent(GradexqActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						}  else {
							JSONArray list = new JSONArray(json);
							Log.e("listxq==", ""+list);
							// Clearing first means the list shows only the latest response rather
							// than piling up rows across grid taps.
							divideslb.clear();
							for (int j = 0; j < list.length(); j++) {
								DividesLb infos = new DividesLb();
								JSONObject objs = list.getJSONObject(j);
								infos.setContent(objs.getString("content"));
								infos.setImageurl(objs.getString("imageurl"));
								Log.e("iv==", ""+objs.getString("imageurl"));
								infos.setScore(objs.getString("score"));
								infos.setScoreName(objs.getString("scoreName"));
								divideslb.add(infos);
								}
							// A new adapter is set on every response instead of notifying the old
							// one.
							liebiaofsAdapte = new LiebiaofsAdapte(GradexqActivity.this,divideslb);
							listview_fsxqlb.setAdapter(liebiaofsAdapte);
							}
					} catch (JSONException e) {
								e.printStackTrace();			}
					    
					    }else{
							Toast.makeText(GradexqActivity.this,
									"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT)
									.show();
						}
				
		        }
			
			@Override
			public void onFailure(String json) {
				pb.dismiss();
				Toast.makeText(GradexqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
			}
			
		});
    }

	
	@Override
	public void onClick(View v) {
		// Only the back arrow is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.fanhui_a:
			finish();
			break;

		default:
			break;
		}
	}
	 
    /**
     * Holds a grid cell's views in the cell's tag so recycled cells skip findViewById.
     */
    public final class GridHolde {  
        public TextView tv_txs,tv_txfs;  
        public ImageView iv_ivshang,iv_ivxia,iv_bt;
    }  
	
	private class  GridAdapte extends BaseAdapter{
		
		
		private LayoutInflater  myInflater;
		/**
		 * This field initialiser reads the activity's selectedPosition when the adapter is
		 * constructed.
		 */
		private  int clickTemp = selectedPosition;
		private Context context;
		private   List<Divides>  list;
		public GridAdapte(GradexqActivity context,List<Divides>  list){
			this.myInflater= LayoutInflater.from(context);
			this.context=context;
			this.list=list;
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
		 * Only stores the index; the caller must call notifyDataSetChanged for the highlight to
		 * move.
		 */
		public void setSeclection(int position) {
            clickTemp = position;
        }

		@Override
		public View getView(final  int position, View convertView, ViewGroup parent) {
			final Divides divides = list.get(position);
			 GridHolde hold;  
	            if (convertView == null) {  
	                convertView = LayoutInflater.from(context).inflate(R.layout.a_gv_pglbxq, null);  
	                 hold = new GridHolde();
	                hold.tv_txs = (TextView)convertView.findViewById(R.id.t_textbt);
	                hold.tv_txfs = (TextView)convertView.findViewById(R.id.t_textfs);
	                hold.iv_ivshang = (ImageView)convertView.findViewById(R.id.iv_images_shang);
	                hold.iv_ivxia = (ImageView)convertView.findViewById(R.id.iv_images_xia);
	                hold.iv_bt = (ImageView)convertView.findViewById(R.id.iv_bt);
	                
	                convertView.setTag(hold);   
	                
	            } else {  
	                hold = (GridHolde) convertView.getTag();  
	            }   
	            
	            hold.tv_txs.setText(list.get(position).getCategoryName());
	            hold.tv_txfs.setText(list.get(position).getScore());
	            
	            // A score of "0" means no result yet: show placeholder text in grey and skip the
	            // trend arrows.
	            if (list.get(position).getScore().equals("0")) {
					hold.tv_txfs.setText("暂无成绩");
					hold.tv_txfs.setTextColor(0xFF848484);
				}else {
					// Status "0" hides both arrows, "-1" shows only the lower arrow and "1" shows
					// only the upper arrow. Any other value leaves the arrows' visibility
					// untouched.
					String statue = list.get(position).getStatus();
					
					//0相等,-1less than 
					if (statue.equals("0")) {
						hold.iv_ivshang.setVisibility(View.GONE);
						hold.iv_ivxia.setVisibility(View.GONE);
					} else if(statue.equals("-1")) {
						hold.iv_ivshang.setVisibility(View.GONE);
						hold.iv_ivxia.setVisibility(View.VISIBLE);
					} else if (statue.equals("1")){
						hold.iv_ivshang.setVisibility(View.VISIBLE);
						hold.iv_ivxia.setVisibility(View.GONE);
					}
				}
	              // Only the cell whose index equals clickTemp gets the selection frame; every
	              // other cell gets the plain background.
	              if (clickTemp == position) { // 如果当前的行就是被选中的项目
	                  hold.iv_bt.setBackgroundResource(R.drawable.fs_xuanzhongkuang);
	              } else {
	            	  hold.iv_bt.setBackgroundResource(R.drawable.duanbeijing);
	              }
	            
			return convertView;
		}
		
	}

	public final class ViewHoldes {  
		public TextView tv_zy,tv_zz,tv_nr;
		public XCRoundRectImageView iv_tx;
	}
	
    /**
     * Backs the detail list; one ImageLoader per adapter loads each row's picture.
     */
    private class   LiebiaofsAdapte extends BaseAdapter{
		
		private LayoutInflater  myInflater;
		private Context context;
		private   List<DividesLb>  list;
		private ImageLoader mImageLoader;
		public LiebiaofsAdapte(Context context,List<DividesLb>  list){
			this.myInflater= LayoutInflater.from(context);
			this.context=context;
			this.list=list;
			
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

		@Override
		public View getView(final  int position, View convertView, ViewGroup parent) {
			final DividesLb nt = list.get(position);
			 ViewHoldes hold;  
	            if (convertView == null) {  
	                convertView = LayoutInflater.from(context).inflate(R.layout.a_liebiao_fs, null);  
	                hold = new ViewHoldes();
	                hold.tv_zy = (TextView)convertView.findViewById(R.id.tv_pl);
	                hold.tv_zz = (TextView)convertView.findViewById(R.id.tv_fs);
	                hold.tv_nr = (TextView)convertView.findViewById(R.id.tv_bt);
	                hold.iv_tx = (XCRoundRectImageView)convertView.findViewById(R.id.iv_fs_tx);
	                convertView.setTag(hold);   
	                
	            } else {  
	                hold = (ViewHoldes) convertView.getTag();  
	            }   
	            
	            hold.tv_zy.setText(list.get(position).getScoreName());
	            hold.tv_nr.setText(list.get(position).getContent());
	            // A detail score of "0" is shown as empty text rather than the digit.
	            if (list.get(position).getScore().equals("0")) {
					hold.tv_zz.setText("");
				} else {
	            hold.tv_zz.setText(list.get(position).getScore());
				}
                String path = nt.getImageurl();
				
				// The stored image URL is a relative path, so it is appended to
				// Contants.ZAOWUSHAONIAN to form the full address.
				mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN+path, hold.iv_tx, false);
	            
			return convertView;
		}
		
	}
  
    
}
