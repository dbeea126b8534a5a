/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list and lets the user act on each
 * one: pay, delete, request or cancel a refund, or cancel member participation. onCreate sets up
 * the list, then httploadData sends a session check; any normal reply starts loadData(0). loadData
 * runs getData on a worker thread, which fetches and parses one page and posts it to myHandler. On
 * the main thread, myHandler updates car (the list the adapter reads), the list's load-more state
 * and the empty layout. The worker and handler share pageIndex, types and new_car, and the worker
 * settles types before choosing which message to send. A row button stores its order number in
 * outTradeNoTK before a confirm dialog; the chosen request then reads that field and, on success,
 * reloads page 1.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Order;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.image.ImageLoader;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView.OnLoadMoreListener;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView.OnRefreshListener;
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
 * Also acts as the click listener for the back arrow, whose id is the only one onClick handles.
 */
public class PayOrderLbActivity extends Activity implements OnClickListener {
    /**
     * novalues is the empty-state layout and fillvalues the list container; each myHandler case
     * that touches them makes one visible and the other gone.
     */
    RelativeLayout rl_tz,novalues;
    LinearLayout fillvalues;
    ImageView iv_fh,tv_px_fk;
    /**
     * One loading dialog serves the first load and the order actions; myHandler dismisses it after
     * each page result and the action callbacks dismiss it in onSuccess.
     */
    private Dialog pb;
    private MyAdapter mAdapter;
    /**
     * The adapter reads its rows from this list (its com_2 is the same list), so whatever is added
     * here is what the list view shows.
     */
    private List<Order> car =new ArrayList<Order>();
    /**
     * Read once in onCreate and sent with every request, both the page fetch and each order
     * action, along with a sign derived from them by RSAUtils.
     */
    String pfkey,userID;
    /**
     * The page being fetched: the worker thread fills it in getData and hands the same reference
     * to myHandler as the message payload, which copies its rows into car on the main thread.
     */
    private List<Order> new_car = new ArrayList<Order>();
    /**
     * Passed unchanged to Contants.PostActivityOrder in getData; the other requests compute their
     * sign from userID and pfkey instead.
     */
    String sign;
    private SingleLayoutListView mList;
    /**
     * One-based page number sent with each page request. A refresh sets it to 1 and a load-more
     * raises it before fetching. A load-more that gets no response lowers it again in
     * NO_NET_FINISH: with pages 1 and 2 shown it is 2, load-more asks for 3, and a null reply puts
     * it back to 2 so the next attempt asks for page 3 again.
     */
    int pageIndex=1;
    /**
     * Page size sent to the server and also the last-page test: a page with fewer than 10 rows
     * makes the list show its no-more footer, while exactly 10 keeps load-more enabled.
     */
    int pageCount=10;
    /**
     * Result code the worker thread sets and then reads to pick the message: 0 refresh, 1
     * load-more, 3 nothing to show, 4 no response. getData may overwrite the 0 or 1 that loadData
     * set.
     */
    private int types;
    ListView listview_zflb;
    /**
     * Order number of the row whose action button was pressed. The click handler sets it before
     * the confirm dialog, and httpsc, httptk, httpqx and httpqxhy read it when they build the
     * request.
     */
    String outTradeNoTK;
    private Intent intent;
    /**
     * Builds the list and its pull listeners, then starts httploadData. No page is fetched until
     * that request replies with a body other than the two rejected-session ones.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_payorderlb);
        // The loading dialog stays up until the handler gets a result; a failed first request
        // dismisses it in the session check's onFailure callback.
        pb = Z_PopuWindou.createLoadingDialog(PayOrderLbActivity.this, "");
        pb.show();
        // Cached here; every request on this screen reads these fields rather than asking
        // BaseApplication again.
        pfkey= BaseApplication.getPfkey();
        userID= BaseApplication.getUserID();
        iv_fh = (ImageView) findViewById(R.id.fanhui_a);
        iv_fh.setOnClickListener(this);
        mList = (SingleLayoutListView) findViewById(R.id.lv_order_lb);
        fillvalues=(LinearLayout) findViewById(R.id.fillvalues_order);
        novalues=(RelativeLayout) findViewById(R.id.novalue_order);
        // car is replaced with a new list before the adapter is built, so from here on the
        // adapter's com_2 and car refer to this same object; assigning a new list to car elsewhere
        // would split them.
        car = new ArrayList<Order>();
        mAdapter = new MyAdapter(PayOrderLbActivity.this,car);
        mList.setAdapter(mAdapter);
        // With auto load-more on, the list itself calls onLoadMore when scrolled to the end, which
        // fetches page pageIndex + 1.
        mList.setAutoLoadMore(true);
        mList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset here and again in loadData(0); with no network only the toast appears and
                // no request is sent.
                pageIndex= 1;
                if (BaseApplication.isNetworkConnected(PayOrderLbActivity.this)) {
                    loadData(0);
                }else {
                    Toast.makeText(PayOrderLbActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }

            }
        });
        mList.setOnLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more uses the same network check; loadData(1) raises pageIndex before
                // fetching.
                if (BaseApplication.isNetworkConnected(PayOrderLbActivity.this)) {
                    loadData(1);
                }else {
                    Toast.makeText(PayOrderLbActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The initial load goes through the session check instead of calling loadData directly.
        httploadData();
    }
    /**
     * Posts pfkey, userID and sign to URL_ORDERS as a session check. The reply's content is only
     * compared with the two rejected-session bodies. Any other non-null body leads to loadData(0),
     * so the orders come from getData, not from this reply.
     */
    public void httploadData() {
        String server = Contants.URL_ORDERS;
        Log.e("url=提交=", server+"");
        RequestParams params = new RequestParams();
        params.put("pfkey", pfkey);
        params.put("userID", userID);
        // Signature computed from userID and pfkey; the four action requests compute it the same
        // way.
        params.put("sign", RSAUtils.getSign(userID,pfkey));
        HttpUtil.httpclient(server, params, new HttpHandler() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    Log.e("json=", "json=" + json);
                    // Compared as exact text, spacing included, so only these two literal bodies
                    // count as a rejected session; the same check appears in each action callback.
                    if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
                        // Confirming saves a User whose login id is null through LoginDB, opens
                        // LoginActivity and finishes this screen, so the user must sign in again
                        // before orders load.
                        Builder localBuilder = new AlertDialog.Builder(PayOrderLbActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                LoginDB loginbd = new LoginDB(PayOrderLbActivity.this);
                                User user = new User();
                                user.setLogeId(null);
                                loginbd.saveUser(user);
                                Intent i = new Intent(PayOrderLbActivity.this, LoginActivity.class);
                                startActivity(i);
                                PayOrderLbActivity.this.finish();

                            }
                        });
                        localBuilder.show();
                    } else {
                        // Any other body starts the first page fetch on the worker thread; its
                        // result message dismisses the loading dialog.
                        loadData(0);
                    }
                }else {

                    Toast.makeText(PayOrderLbActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String json) {
                // No page fetch starts after a failure, so the list stays empty until the user
                // pulls to refresh.
                pb.dismiss();
                Toast.makeText(PayOrderLbActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Loads one page off the main thread and reports it to myHandler. type 0 restarts from page 1
     * and replaces the list; type 1 fetches the next page and appends.
     */
    public void loadData(final int type) {
        // Cleared before each fetch so the message payload reflects only this request; the worker
        // clears it again before choosing the page.
        new_car = null;
        // A plain thread is used because getData blocks on Contants.PostActivityOrder; all view
        // and list changes are left to myHandler on the main thread.
        new Thread() {
            public void run() {
                new_car = null;
                switch (type) {
                    case 0:
                        // Page 1 and a replaced list go together, so a refresh never appends to
                        // rows from earlier pages.
                        pageIndex = 1;
                        // types 0 tells the handler to replace car rather than append, unless
                        // getData changes it to 3 or 4.
                        types = 0;
                        try {
                            new_car = getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Incremented before the request: after page 1 is shown, load-more asks
                        // for page 2.
                        pageIndex++;
                        types =1;
                        try {
                            new_car = getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
                // Read after getData because getData may change types to 3 (empty) or 4 (no
                // response); for example, a refresh that returns an empty array sends
                // NO_DATA_FINISH instead of REFRESH_DATA_FINISH.
                if (types==0) {
                    Message msg = myHandler.obtainMessage(REFRESH_DATA_FINISH,new_car);
                    myHandler.sendMessage(msg);
                }else if (types==1) {
                    Message msg = myHandler.obtainMessage(LOAD_DATA_FINISH,new_car);
                    myHandler.sendMessage(msg);
                }else if (types==3) {
                    Message msg = myHandler.obtainMessage(NO_DATA_FINISH,new_car);
                    myHandler.sendMessage(msg);
                }
                else if (types==4) {
                    // The payload here is unused: the NO_NET_FINISH case reads only pageIndex.
                    Message msg = myHandler.obtainMessage(NO_NET_FINISH, Integer.valueOf(0));
                    myHandler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * Runs on the worker thread. It sends userID, pfkey, sign, pageIndex and pageCount, expects a
     * JSON array of order objects, and maps ten string fields of each onto an Order. Each field is
     * read with getString, so a row missing any of them raises JSONException. That exception is
     * caught below: the rows parsed before it are returned, and types stays as loadData set it.
     */
    private List<Order> getData() throws Exception {
        String s_server_back = Contants.PostActivityOrder(userID,pfkey,sign,pageIndex,pageCount);
        // A null response means nothing came back: types becomes 4 and null is returned, which
        // loadData turns into NO_NET_FINISH.
        if (s_server_back != null) {
            try {
                // The field itself holds the list being built, and this same object is returned.
                new_car = new ArrayList<Order>();
                JSONArray jsonArray = new JSONArray(s_server_back);
                Log.e("array="  ,jsonArray+"");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Order info = new Order();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    info.setRid(jsonObject.getString("rid"));
                    info.setTitle(jsonObject.getString("title"));
                    info.setImageurl(jsonObject.getString("imageurl"));
                    info.setFlag(jsonObject.getString("flag"));
                    info.setDeptName(jsonObject.getString("deptName"));
                    info.setCreateTime(jsonObject.getString("createTime"));
                    info.setCflag(jsonObject.getString("cflag"));
                    info.setPrice (jsonObject.getString("price"));
                    info.setOutTradeNo (jsonObject.getString("outTradeNo"));
                    // The server's key is mobile; it is stored with setSmobile and later sent as
                    // the mobile extra to the payment screen.
                    info.setSmobile (jsonObject.getString("mobile"));
                    new_car.add(info);
                }
                // myHandler adds the rows to car on the main thread. This is true only when the
                // page is empty and it is a reload or no earlier page added rows, i.e. the user has
                // no orders.
                if (new_car.isEmpty() && (types == 0 || car.isEmpty())) {
                    types=3;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            types=4;
            return null;
        }
        return new_car;
    }
    /**
     * Message codes from the worker thread to myHandler; only their being distinct matters.
     */
    private static final int REFRESH_DATA_FINISH = 11;
    private static final int LOAD_DATA_FINISH = 10;
    private static final int NO_DATA_FINISH = 12;
    private static final int NO_NET_FINISH = 13;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there. It is the only place that changes car, the list's footer state and the empty
     * layout after a fetch.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Load-more: rows are appended through com_2, which is car, so earlier pages stay.
                // An empty page with rows already shown also lands here, because getData switches
                // to types 3 only when car is empty; 0 rows is below 10, so the no-more footer
                // appears.
                case LOAD_DATA_FINISH:
                    if (mAdapter != null) {
                        mAdapter.com_2.addAll((ArrayList<Order>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Fewer rows than pageCount marks the end: 7 rows shows the no-more footer,
                    // while 10 rows calls onLoadMoreComplete so another load can follow.
                    if (((ArrayList<Order>) msg.obj).size()<pageCount) {
                        mList.noMaorMessage();
                        novalues.setVisibility(View.GONE);
                        fillvalues.setVisibility(View.VISIBLE);
                        pb.dismiss();
                    }else {
                        fillvalues.setVisibility(View.VISIBLE);
                        novalues.setVisibility(View.GONE);
                        pb.dismiss();
                        mList.onLoadMoreComplete();
                    }
                    break;

                // Refresh: the shown rows are replaced by page 1 alone, so 25 rows from three
                // pages become the first 10.
                case REFRESH_DATA_FINISH:
                    if (mAdapter != null) {
                        // Refills car (the same list as com_2), the rows shown, on this thread only.
                        car.clear();
                        car.addAll((ArrayList<Order>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                        pb.dismiss();
                    }
                    // Both branches end the refresh animation; fewer than pageCount rows also
                    // marks the list as having no more pages.
                    if (((ArrayList<Order>) msg.obj).size()<pageCount) {
                        fillvalues.setVisibility(View.VISIBLE);
                        novalues.setVisibility(View.GONE);
                        pb.dismiss();
                        mList.onRefreshComplete();
                        mList.noMaorMessage();
                    }else {
                        fillvalues.setVisibility(View.VISIBLE);
                        novalues.setVisibility(View.GONE);
                        pb.dismiss();
                        mList.onRefreshComplete();
                    }
                    break;
                // Reached only when getData found an empty array and there were no rows to keep,
                // so the list is hidden and the empty layout shown.
                case NO_DATA_FINISH:
                    pb.dismiss();
                    fillvalues.setVisibility(View.GONE);
                    novalues.setVisibility(View.VISIBLE);
                    break;
                // Sent when getData got a null response. On a load-more (pageIndex above 1) the
                // page number is rolled back and the rows already shown stay. On the first page
                // the empty layout replaces the list.
                case NO_NET_FINISH:
                    Toast.makeText(PayOrderLbActivity.this, "网络连接异常", 500).show();
                    pb.dismiss();
                    if (pageIndex > 1) {
                        pageIndex--;
                        mList.onLoadMoreComplete();
                        break;
                    }
                    novalues.setVisibility(View.VISIBLE);
                    fillvalues.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Binds orders from the activity's car list. getCount, getItem and getView all read car, the
     * same list as com_2.
     */
    class MyAdapter extends BaseAdapter {
        public List<Order> com_2 = new ArrayList<Order>();
        /**
         * Holder of the row being bound; getView replaces it on every call, so it is meaningful
         * only during that call.
         */
        ViewHolder holder=null;
        private ImageLoader mImageLoader;
        private Context context;
        private LayoutInflater myInflater;
        /**
         * Stores the given list as com_2 and also assigns it to the activity's car field, so both
         * names share one list. With a null argument car becomes a new empty list while com_2
         * stays null; onCreate passes a non-null list.
         */
        public MyAdapter(PayOrderLbActivity carActivity,List<Order> schemeinf) {
            this.myInflater = LayoutInflater.from(carActivity);
            context=carActivity;
            // com_2 is the same list object as car; the handler refills it on refresh.
            this.com_2 = schemeinf;
            if(schemeinf==null)
                car=new ArrayList<Order>();
            else
                car=schemeinf;
            mImageLoader = new ImageLoader(carActivity);
        }
        /**
         * getCount, getItem and getView index car, so the rows shown are exactly what myHandler
         * put into it.
         */
        @Override
        public int getCount() {
            return car.size();
        }

        @Override
        public Object getItem(int position) {
            return car.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not follow an order when the list is
            // refreshed.
            return position;
        }
        /**
         * Reuses the row view when one is given and fills its text fields and image. The order's
         * flag then chooses which action row is visible, the status text, the button label and the
         * click listener. A flag outside the handled values changes none of these, so the row
         * keeps whatever the recycled view last showed.
         */
        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {
            final Order order = car.get(position);

            holder=new ViewHolder();
            // A new view has its child lookups stored in a ViewHolder tag, and a recycled one gets
            // its holder back from that tag, so the findViewById calls run once per view.
            if(convertView==null)
            {
                convertView=LayoutInflater.from(context).inflate(R.layout.a_item_order, null);
                holder.deptName=(TextView) convertView.findViewById(R.id.tv_pxzx);
                holder.title=(TextView) convertView.findViewById(R.id.tv_drkc);
                holder.price=(TextView) convertView.findViewById(R.id.tv_jiaqian);
                holder.iv=(ImageView) convertView.findViewById(R.id.iv_ddtp);
                holder.time=(TextView) convertView.findViewById(R.id.tv_time);
                holder.ddh=(TextView) convertView.findViewById(R.id.tv_ddh);
                holder.zt=(TextView) convertView.findViewById(R.id.tv_zt);
                holder.dd=(TextView) convertView.findViewById(R.id.tv_px_fk);
                holder.qx=(TextView) convertView.findViewById(R.id.tv_px_qxdd);
                holder.qxdd=(TextView) convertView.findViewById(R.id.tv_px_qx);
                holder.rl_dd=(RelativeLayout) convertView.findViewById(R.id.rl_zhifu);
                holder.rl_qx=(RelativeLayout) convertView.findViewById(R.id.rl_qx);
                convertView.setTag(holder);

            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.deptName.setText(car.get(position).getDeptName());
            // Keeps the first ten characters of createTime; a value shorter than ten characters
            // throws StringIndexOutOfBoundsException.
            holder.time.setText("下单时间："+car.get(position).getCreateTime().substring(0,10));
            holder.ddh.setText("订单号："+car.get(position).getOutTradeNo());
            holder.title.setText(car.get(position).getTitle());
            holder.price.setText("￥"+car.get(position).getPrice());
            String settingpath = order.getImageurl();
            // The image address is Contants.ZAOWUSHAONIAN followed by the order's imageurl as
            // stored.
            mImageLoader.DisplayImage(Contants.ZAOWUSHAONIAN + settingpath, holder.iv, false);
            // Each branch compares this value with equals, so a null flag throws
            // NullPointerException before any branch is chosen.
            final String flag = car.get(position).getFlag();
            // Flag 0 (awaiting payment) shows the pay row, which has two buttons: dd opens payment
            // and qx deletes the order. Every other handled flag hides this row.
            if (flag.equals("0")) {
                holder.rl_dd.setVisibility(View.VISIBLE);
                holder.rl_qx.setVisibility(View.GONE);
                holder.zt.setText("待付款");
                // Checked with isNetworkAvailable, not with BaseApplication.isNetworkConnected as
                // the list listeners are.
                holder.dd.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isNetworkAvailable(PayOrderLbActivity.this)){
                            intent=new Intent(PayOrderLbActivity.this,PayOrderPayActivity.class);
                            // The row is read from car again at click time, so the extras come
                            // from whichever order sits at this position when the button is
                            // pressed.
                            intent.putExtra("crid",car.get(position).getRid());
                            intent.putExtra("cflag",car.get(position).getCflag());
                            intent.putExtra("price",car.get(position).getPrice());
                            intent.putExtra("mobile",car.get(position).getSmobile());
                            intent.putExtra("outTradeNo",car.get(position).getOutTradeNo());
                            intent.putExtra("title",car.get(position).getTitle());
                            intent.putExtra("deptName",car.get(position).getDeptName());
                            intent.putExtra("imageurl",car.get(position).getImageurl());
                            startActivity(intent);
                        }else{
                            Toast.makeText(PayOrderLbActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // The order number is stored before the dialog opens; httpsc reads outTradeNoTK
                // only after the delete button is pressed.
                holder.qx.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要删除订单？")
                                .setMessage( "删除订单之后就无法恢复！")
                                .setPositiveButton("删除",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int which) {
                                                httpsc();
                                            }
                                        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                });
            } else  if (flag.equals("1")) {
                // Flags 1 and 4 are both shown as paid, with a refund button that calls httptk.
                // This log prints outTradeNoTK as it stands at bind time, which is the last
                // pressed row's order number, not this row's.
                Log.e("outTradeNoTK==","outTradeNoTK="+outTradeNoTK);
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("退款");
                holder.zt.setText("已付款");
                holder.qxdd.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder( PayOrderLbActivity.this)
                                .setTitle("确认您要退款？")
                                .setMessage( "您的退款订单将会在3-5个工作日之内做出处理！如有疑问请点击:个人中心->关于我们->联系客服,和相关工作人员进行联系!")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        httptk();
                                    }
                                })
                                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();

                    }
                });
            }else  if (flag.equals("4")) {
                // Same view and refund action as flag 1.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("退款");
                holder.zt.setText("已付款");
                holder.qxdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要退款？")
                                .setMessage( "您的退款订单将会在3-5个工作日之内做出处理！如有疑问请点击:个人中心->关于我们->联系客服,和相关工作人员进行联系!")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                httptk();

                                            }
                                        })
                                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        })
                                .show();

                    }
                });
            }else  if (flag.equals("2")) {
                // Flags 2 and 5 show a refund in progress. The button cancels the refund through
                // httpqx, which is called from the dialog button labelled 退款.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("取消退款");
                holder.zt.setText("退款中");
                holder.qxdd.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要取消退款？")
                                .setMessage( "取消退款之后就无法恢复！")
                                .setPositiveButton("退款", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        httpqx();
                                    }
                                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

                    }
                });
            }else  if (flag.equals("5")) {
                // Same view and action as flag 2.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("取消退款");
                holder.zt.setText("退款中");
                holder.qxdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要取消退款？")
                                .setMessage("取消退款之后就无法恢复！")
                                .setPositiveButton("退款", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                httpqx();
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

                    }
                });
            }else  if (flag.equals("3")) {
                // Flags 3 and 6 show a completed refund; the button deletes the order through
                // httpsc.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("删除订单");
                holder.zt.setText("退款成功");
                holder.qxdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要删除订单？")
                                .setMessage( "删除订单之后就无法恢复！")
                                .setPositiveButton( "删除",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        httpsc();
                                    }
                                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

                    }
                });
            }else   if (flag.equals("6")) {
                // Same view and action as flag 3.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("删除订单");
                holder.zt.setText("退款成功");
                holder.qxdd.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要删除订单？")
                                .setMessage( "删除订单之后就无法恢复！")
                                .setPositiveButton("删除",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        httpsc();
                                    }
                                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        }).show();

                    }
                });
            }else if (flag.equals("7")) {
                // Flag 7 shows member participation; its button cancels it through httpqxhy.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("取消参与");
                holder.zt.setText("会员参与");
                holder.qxdd.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您取消参与？")
                                .setMessage( "取消参与会员活动！")
                                .setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,int which) {
                                                httpqxhy();
                                            }
                                        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        }).show();

                    }
                });
            } else  if (flag.equals("8")) {
                // Flag 8 shows a cancelled membership with a delete button.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("删除订单");
                holder.zt.setText("会员已取消");
                holder.qxdd.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要删除订单？")
                                .setMessage("删除订单之后就无法恢复！")
                                .setPositiveButton("删除",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                httpsc();
                                            }
                                        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();
                            }
                        }).show();

                    }
                });
            } else if (flag.equals("9")) {
                // Flag 9 hides both action rows, so the order offers no action; listeners left
                // from a recycled view stay attached but cannot be seen.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.GONE);
                holder.zt.setText("订单已生效");
            }else if (flag.equals("99")) {
                // Flag 99 shows a completed order with a delete button.
                holder.rl_dd.setVisibility(View.GONE);
                holder.rl_qx.setVisibility(View.VISIBLE);
                holder.qxdd.setText("删除订单");
                holder.zt.setText("已完成");
                holder.qxdd.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outTradeNoTK = car.get(position).getOutTradeNo();
                        new AlertDialog.Builder(PayOrderLbActivity.this)
                                .setTitle("确认您要删除订单？")
                                .setMessage("删除订单之后就无法恢复！")
                                .setPositiveButton( "删除",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                httpsc();
                                            }
                                        }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    }
                });
            }
            return convertView;
        }

        /**
         * dd and qx sit in rl_dd, the pay row; qxdd is the single button in rl_qx, whose label and
         * listener change with the flag.
         */
        class ViewHolder {
            TextView deptName,title,price,time,ddh,zt,dd,qx,qxdd;
            ImageView iv;
            RelativeLayout rl_dd,rl_qx;
        }
    }
    /**
     * Asks URL_MEMBERQX to cancel participation for order outTradeNoTK. Like httpqx, httpsc and
     * httptk, it posts pfkey, userID, sign and outTradeNo and handles the two rejected-session
     * bodies. Otherwise it reads flag and msg from a JSON object: flag 1 toasts msg and reloads
     * page 1, -1 and 4 only toast, and any other flag does nothing. A body without flag or msg
     * raises JSONException, which is only logged.
     */
    private void httpqxhy() {
        String server = Contants.URL_MEMBERQX;
        Log.e("urlcc=提交=", server+"");
        RequestParams params = new RequestParams();
        params.put("pfkey", pfkey);
        params.put("userID", userID);
        params.put("sign", RSAUtils.getSign(userID,pfkey));
        params.put("outTradeNo", outTradeNoTK);
        Log.e("requestParamscc==", params+"");
        HttpUtil.httpclient(server, params, new HttpHandler() {
            @Override
            public void onSuccess(String json) {
                pb.dismiss();
                if (json != null) {
                    Log.e("json000=", "000==" + json);
                    try {
                        Log.e("json=", "json=" + json);
                        if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
                            Builder localBuilder = new AlertDialog.Builder(PayOrderLbActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginDB loginbd = new LoginDB(PayOrderLbActivity.this);
                                    User user = new User();
                                    user.setLogeId(null);
                                    loginbd.saveUser(user);
                                    Intent i = new Intent(PayOrderLbActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    PayOrderLbActivity.this.finish();
                                }
                            });
                            localBuilder.show();
                        }
                        else {
                            JSONObject object = new JSONObject(json);
                            Log.e("object=", object + "");
                            String flag = object.getString("flag");
                            String msg = object.getString("msg");
                            if (flag.equals("1")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // The reload replaces the list with page 1, so the changed order
                                // shows its new flag; rows from later pages are dropped until the
                                // user loads more.
                                loadData(0);

                            } else if (flag.equals("-1")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }else  if (flag.equals("4")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {

                    Toast.makeText(PayOrderLbActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request shows no message and reloads nothing.
            @Override
            public void onFailure(String json) {

            }
        });
    }
    /**
     * Posts outTradeNoTK to URL_CANCEL to cancel a pending refund, handling the reply as httpqxhy
     * does.
     */
    private void httpqx() {
        String server = Contants.URL_CANCEL;
        Log.e("urlcc=提交=", server+"");
        RequestParams params = new RequestParams();
        params.put("pfkey", pfkey);
        params.put("userID", userID);
        params.put("sign", RSAUtils.getSign(userID,pfkey));
        params.put("outTradeNo", outTradeNoTK);
        Log.e("requestParamscc==", params+"");
        HttpUtil.httpclient(server, params, new HttpHandler() {
            @Override
            public void onSuccess(String json) {
                pb.dismiss();
                if (json != null) {
                    Log.e("json000=", "000==" + json);
                    try {
                        Log.e("json=", "json=" + json);
                        if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
                            Builder localBuilder = new AlertDialog.Builder(PayOrderLbActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginDB loginbd = new LoginDB(PayOrderLbActivity.this);
                                    User user = new User();
                                    user.setLogeId(null);
                                    loginbd.saveUser(user);
                                    Intent i = new Intent(PayOrderLbActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    PayOrderLbActivity.this.finish();
                                }
                            });
                            localBuilder.show();
                        }
                        else {
                            JSONObject object = new JSONObject(json);
                            Log.e("object=", object + "");
                            String flag = object.getString("flag");
                            String msg = object.getString("msg");
                            if (flag.equals("1")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                                loadData(0);

                            } else if (flag.equals("-1")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }else  if (flag.equals("4")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {

                    Toast.makeText(PayOrderLbActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }
    /**
     * Posts outTradeNoTK to URL_DELETE. Only flags 1 and 4 are handled, so a reply with flag -1
     * shows no message.
     */
    private void httpsc() {
        String server = Contants.URL_DELETE;
        Log.e("urlcc=提交=", server+"");
        RequestParams params = new RequestParams();
        params.put("pfkey", pfkey);
        params.put("userID", userID);
        params.put("sign", RSAUtils.getSign(userID,pfkey));
        params.put("outTradeNo", outTradeNoTK);
        Log.e("requestParamscc==", params+"");
        HttpUtil.httpclient(server, params, new HttpHandler() {
            @Override
            public void onSuccess(String json) {
                pb.dismiss();
                if (json != null) {
                    Log.e("json000=", "000==" + json);
                    try {
                        Log.e("json=", "json=" + json);
                        if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
                            Builder localBuilder = new AlertDialog.Builder(PayOrderLbActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginDB loginbd = new LoginDB(PayOrderLbActivity.this);
                                    User user = new User();
                                    user.setLogeId(null);
                                    loginbd.saveUser(user);
                                    Intent i = new Intent(PayOrderLbActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    PayOrderLbActivity.this.finish();
                                }
                            });
                            localBuilder.show();
                        }
                        else {
                            JSONObject object = new JSONObject(json);
                            Log.e("object=", object + "");
                            String flag = object.getString("flag");
                            String msg = object.getString("msg");
                            if (flag.equals("1")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // The deleted row disappears because page 1 is fetched again and
                                // replaces car.
                                loadData(0);

                            } else  if (flag.equals("4")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {

                    Toast.makeText(PayOrderLbActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }
    /**
     * Posts outTradeNoTK to URL_DRAWBACK to request a refund, handling the reply as httpqxhy does.
     */
    private void httptk() {
        String server = Contants.URL_DRAWBACK;
        Log.e("urlcc=提交=", server+"");
        RequestParams params = new RequestParams();
        params.put("pfkey", pfkey);
        params.put("userID", userID);
        params.put("sign", RSAUtils.getSign(userID,pfkey));
        params.put("outTradeNo", outTradeNoTK);
        Log.e("requestParamscc==", params+"");
        HttpUtil.httpclient(server, params, new HttpHandler() {
            @Override
            public void onSuccess(String json) {
                pb.dismiss();
                if (json != null) {
                    Log.e("json000=", "000==" + json);
                    try {
                        Log.e("json=", "json=" + json);
                        if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
                            Builder localBuilder = new AlertDialog.Builder(PayOrderLbActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    LoginDB loginbd = new LoginDB(PayOrderLbActivity.this);
                                    User user = new User();
                                    user.setLogeId(null);
                                    loginbd.saveUser(user);
                                    Intent i = new Intent(PayOrderLbActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    PayOrderLbActivity.this.finish();
                                }
                            });
                            localBuilder.show();
                        }
                        else {
                            JSONObject object = new JSONObject(json);
                            Log.e("object=", object + "");
                            String flag = object.getString("flag");
                            String msg = object.getString("msg");
                            if (flag.equals("1")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                                loadData(0);

                            } else if (flag.equals("-1")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }else  if (flag.equals("4")) {
                                Toast.makeText(PayOrderLbActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {

                    Toast.makeText(PayOrderLbActivity.this,"网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }
    /**
     * Only the back arrow's id is handled; it closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui_a:
                finish();
                break;
            default:
                break;
        }


    }
    /**
     * 检测当前网络可用
     */
    public boolean isNetworkAvailable(Activity activity)
    {
        // Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
        // a null info array gives false. In this class only the pay button calls it.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
        {
            return false;
        }
        else
        {
            // 获取所有网络连接信息
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
