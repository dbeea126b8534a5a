/*
 * Shows a user's notes as a paged pull-to-refresh list, with a title search, row deletion, a
 * detail screen opened from a row and a button that opens LifeRemarksaddActivity. Pages are
 * fetched on a background thread by loadData and getData, which parse the JSON rows into Remarks
 * and post a status message to myHandler. The handler runs on the main thread and either replaces
 * or extends the list car, then shows either the list or the empty view. The adapter reads that
 * same car list, and after onCreate only the handler adds or clears its rows. Every server call
 * sends userID, pfkey and a signature, and an exact pfKey or sign error reply shows a dialog that
 * clears the stored login and opens LoginActivity.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.brad.Remarks;
import com.example.zaowushaonian_android.http.Contants;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeRemarksActivity extends Activity implements View.OnClickListener{

    private SingleLayoutListView mList;
    //listview适配器
    private MyAdapter mAdapter;
    //集合一：网络请求的数据
    private List<Remarks> car = new ArrayList<Remarks>();
    /**
     * Holds the page parsed by the latest getData call; it is written on the loader thread and
     * handed to the handler as the message object.
     */
    private List<Remarks> new_car = new ArrayList<Remarks>();

    private Intent intent;
    /**
     * novalues is the empty or error view and fillvalues holds the list; each handler case makes
     * one of them visible and hides the other.
     */
    RelativeLayout rl_tz,novalues;
    LinearLayout fillvalues;
    /**
     * Outcome code of the latest load, set on the loader thread: 0 refresh, 1 load more, 3 no
     * rows, 4 no response; loadData maps it to a message.
     */
    private int types;
    /**
     * userID and pfkey come from BaseApplication; title is the search text and stays null until a
     * search is run; rid is set just before a delete request.
     */
    String userID, pfkey, title, sign, rid;
    // 页码
    int pageIndex = 1;
    // 每页条数
    int pageCount = 8;
    EditText et_neirong;
    TextView tv_chazhao;
    ImageView iv_fh, youbian_a;
    RelativeLayout rl_zdfs;
    /**
     * Loading dialog, shown in onCreate and before a delete; the handler cases and the delete
     * callbacks dismiss it.
     */
    private Dialog pb;

    //表示当前状态的常量
    private static final int LOAD_DATA_FINISH = 10;     //加载数据
    private static final int REFRESH_DATA_FINISH = 11;  //刷新数据
    private static final int NO_DATA_FINISH = 12;   //没有数据

    /**
     * Sent when getData gets a null result from the server call.
     */
    private static final int NO_NET_FINISH = 13;   //网络异常
    /**
     * 根据用户的不同的交互，发送不同的消息
     */
    private Handler myHandler = new Handler(){
        // The Handler is built while the activity is constructed, so it is bound to the main
        // thread, and all list and view changes below happen there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    if(mAdapter != null){
                        // com_2 is the same list object as car, so this appends the new page to
                        // the rows the adapter draws.
                        mAdapter.com_2.addAll((ArrayList<Remarks>)msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }
                    // A page shorter than pageCount means no more pages: with pageCount 8, a page
                    // of 5 rows calls noMaorMessage, while a full page of 8 calls
                    // onLoadMoreComplete so another load can start.
                    if (((ArrayList<Remarks>) msg.obj).size() < pageCount) {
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

                case REFRESH_DATA_FINISH:
                    if(mAdapter != null){
                        // A refresh refills car (the same list as com_2) with the new page, while a
                        // load-more appends to it; only this thread changes the rows drawn.
                        car.clear();
                        car.addAll((ArrayList<Remarks>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                        pb.dismiss();
                    }
                    // The same pageCount test as a load; a short first page also calls
                    // noMaorMessage after the refresh ends.
                    if (((ArrayList<Remarks>) msg.obj).size() < pageCount) {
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

                case NO_DATA_FINISH:
                    // Reached only when getData set types to 3, meaning the reply had no rows.
                    pb.dismiss();
                    fillvalues.setVisibility(View.GONE);
                    novalues.setVisibility(View.VISIBLE);
                    break;

                case NO_NET_FINISH:
                    Toast.makeText(LifeRemarksActivity.this,"网络连接异常",500).show();
                    pb.dismiss();
                    // A failed load-more has already incremented pageIndex, so it is stepped back,
                    // and the next load asks for the same page again; the rows already shown stay.
                    if (pageIndex > 1) {
                        pageIndex--;
                        mList.onLoadMoreComplete();
                        break;
                    }
                    // A failed first page has nothing to show, so the empty view replaces the
                    // list.
                    novalues.setVisibility(View.VISIBLE);
                    fillvalues.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Builds the screen, binds the adapter to car, starts loading page one, and wires refresh,
     * load-more, row click and the session check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_liferemarks);
        userID = BaseApplication.getUserID();
        pfkey = BaseApplication.getPfkey();
        iv_fh = (ImageView) findViewById(R.id.fanhui_a);
        iv_fh.setOnClickListener(this);
        // Shown at once and dismissed by whichever handler message the first loadData call
        // produces.
        pb = Z_PopuWindou.createLoadingDialog(this, "");
        pb.show();
        intent = getIntent();
        userID = BaseApplication.getUserID();
        pfkey = BaseApplication.getPfkey();
        et_neirong = (EditText) findViewById(R.id.et_neirong);
        tv_chazhao = (TextView) findViewById(R.id.tv_chazhao);
        youbian_a = (ImageView) findViewById(R.id.youbian_a);
        iv_fh = (ImageView) findViewById(R.id.fanhui_a);
        iv_fh.setOnClickListener(this);
        youbian_a.setOnClickListener(this);
        tv_chazhao.setOnClickListener(this);
        //初始化界面上的控件
        mList = (SingleLayoutListView) findViewById(R.id.lv_remarks_lb);
        fillvalues = (LinearLayout) findViewById(R.id.fillvalues);
        novalues = (RelativeLayout) findViewById(R.id.novalue);
        //加载第一页数据
        car = new ArrayList<>();
        // The adapter constructor points car at this same list, so the activity and the adapter
        // share one row list.
        mAdapter = new MyAdapter(this,car);
        mList.setAdapter(mAdapter);
        //设置点击加载更多，或者自动加载
        mList.setAutoLoadMore(true);
        // Starts the first page before the listeners are set; each later refresh or load goes
        // through the same synchronized loader.
        loadData(0);
        //刷新操作
        mList.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // loadData(0) also resets pageIndex, so this only matters while a request is
                // pending.
                pageIndex = 1;
                // The old rows stay until the reload's first page replaces them.
                if (BaseApplication.isNetworkConnected(LifeRemarksActivity.this)) {
                    loadData(0);
                } else {
                    Toast.makeText(LifeRemarksActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });
        //加载更多
        mList.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                if (BaseApplication.isNetworkConnected(LifeRemarksActivity.this)) {
                    // loadData(1) increments pageIndex before the request, and NO_NET_FINISH
                    // undoes that on failure.
                    loadData(1);
                } else {
                    Toast.makeText(LifeRemarksActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }

            }
        });

        //添加点击事件
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses this class's own connectivity check, while refresh and load-more use
                // BaseApplication.isNetworkConnected.
                if (LifeRemarksActivity.this.isNetworkAvailable(LifeRemarksActivity.this)) {
                    intent = new Intent(LifeRemarksActivity.this, LifeRemarksxqActivity.class);
                    // The row index into car is position minus one, so position 1 opens
                    // car.get(0).
                    intent.putExtra("rid", car.get(position - 1).getRid());
                    intent.putExtra("content", car.get(position - 1).getContent());
                    intent.putExtra("title", car.get(position - 1).getTitle());
                    intent.putExtra("createTime", car.get(position - 1).getCreateTime());
                    startActivity(intent);
                } else {
                    Toast.makeText(LifeRemarksActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Sent only to check the session: the reply body is otherwise ignored.
        httploadData();

    }

    /**
     * Posts userID, pfkey and their RSA signature to URL_VIDEOLIST. It acts only on the two exact
     * error strings, by showing the re-login dialog, or on a null reply, by showing a toast.
     */
    public void httploadData() {

        String url = Contants.URL_VIDEOLIST;
        Log.e("url=提交=", "" + url);
        RequestParams requestParams = new RequestParams();
        requestParams.put("pfkey", pfkey);
        requestParams.put("userID", userID);
        requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
        HttpUtil.httpclient(url, requestParams, new HttpHandler() {

            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    // The match is exact, spaces included, so the same error with other spacing is
                    // not detected.
                    if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
                        new AlertDialog.Builder(LifeRemarksActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                LoginDB loginbd = new LoginDB(LifeRemarksActivity.this);
                                //清空logeId，也就是本地登录为未登录状况
                                String logeid = null;
                                User user = new User();
                                user.setLogeId(logeid);
                                loginbd.saveUser(user);
                                Intent intent = new Intent(LifeRemarksActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
                    }
                } else {
                    Toast.makeText(LifeRemarksActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String json) {
            }
        });

    }

    /**
     * 刷新、加载
     */
    public void loadData(final int type) {

        // Each call runs on its own thread. Locking on the activity makes concurrent refreshes and
        // loads run one after another, so pageIndex, types and new_car are not changed by two
        // loads at once.
        new Thread() {
            public void run() {
                synchronized (LifeRemarksActivity.this) {
                // Cleared first so a getData that throws leaves null, and null is what gets sent
                // with the message.
                new_car = null;
                switch (type) {
                    case 0:
                        //刷新
                        pageIndex = 1;
                        types = 0;
                        try {
                            new_car = getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1:
                        //加载
                        pageIndex++;
                        types = 1;
                        try {
                            new_car = getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // getData may have changed types from 0 or 1 to 3 or 4, so the message is picked
                // after the fetch, not from the type argument.
                if (types == 0) {
                    //消息的发送
                    Message message = myHandler.obtainMessage(REFRESH_DATA_FINISH, new_car);
                    myHandler.sendMessage(message);
                } else if (types == 1) {
                    //消息的发送
                    Message message = myHandler.obtainMessage(LOAD_DATA_FINISH, new_car);
                    myHandler.sendMessage(message);

                } else if (types == 3) {
                    Message message = myHandler.obtainMessage(NO_DATA_FINISH, new_car);
                    myHandler.sendMessage(message);
                } else if (types == 4) {
                    Message message = myHandler.obtainMessage(NO_NET_FINISH, 0);
                    myHandler.sendMessage(message);
                }
                }


            }
        }.start();//别忘记开启
    }

    /**
     * 后台加载数据
     *
     * @return
     */
    private List<Remarks> getData() throws Exception {
        // Sends the current pageIndex and pageCount together with title, so after a search every
        // refresh and load-more stays filtered until the search box is changed and searched again.
        String result = Contants.PostActivityLifeRemarksList(userID, pfkey, sign, title, pageIndex, pageCount);

        if (result != null) {
            try {
                new_car = new ArrayList<>();
                // On a session error, new_car stays empty and types is left unchanged, so the
                // handler still gets an empty refresh or load message.
                if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")) {
                    // The dialog is built here on the loader thread, but only its show method is
                    // posted to run on the main thread.
                    myHandler.post(new AlertDialog.Builder(LifeRemarksActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            LoginDB loginbd = new LoginDB(LifeRemarksActivity.this);
                            //清空logeId，也就是本地登录为未登录状况
                            String logeid = null;
                            User user = new User();
                            user.setLogeId(logeid);
                            loginbd.saveUser(user);
                            Intent intent = new Intent(LifeRemarksActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    })::show);

                } else {
                    Log.e("result00=", "00==" + result);
                    JSONObject object = new JSONObject(result);
                    // The value is discarded; reading it only makes a reply without total fail
                    // with a JSONException.
                    object.getString("total");
                    // rows is read as text and parsed again as an array; each element must have
                    // rid, title, createTime and content, or parsing stops with the rows read so
                    // far.
                    String info = object.getString("rows");
                    JSONArray array = new JSONArray(info);
                    Log.e("array00=", "" + array);
                    for (int i = 0; i < array.length(); i++) {
                        Remarks info1 = new Remarks();
                        JSONObject obj = array.getJSONObject(i);
                        info1.setRid(obj.getString("rid"));
                        info1.setTitle(obj.getString("title"));
                        info1.setCreateTime(obj.getString("createTime"));
                        info1.setContent(obj.getString("content"));
                        new_car.add(info1);
                    }
                    // The handler puts a first page in place of car's rows and appends a later one.
                    // The types field decides which message loadData sends. Setting 3 here turns a
                    // refresh or load into NO_DATA_FINISH, and that happens only when the response
                    // has no rows.
                    if (new_car.isEmpty() && (types == 0 || car.isEmpty())) {
                        types = 3;
                    }
                }
            } catch (JSONException e) {

                // On a parse failure the rows already added are returned and types is unchanged,
                // so a partial page is still shown.
                e.printStackTrace();
            }
        } else {
            // A null result means no server response; the handler sends NO_NET_FINISH with no
            // list.
            types = 4;
            new_car = null;
        }
        return new_car;
    }

    /**
     * 列表适配器
     */


    class MyAdapter extends BaseAdapter {

        private LayoutInflater myInflater;
        /**
         * Replaced in the constructor by the list passed in, so it is the same object as car.
         */
        public  List<Remarks> com_2 = new ArrayList<Remarks>();
        /**
         * One shared field, overwritten on every getView call.
         */
        ViewHolder holder = null;
        private Context context;

        /**
         * Puts the given list in both com_2 and the activity's car; a null argument gives car a
         * fresh empty list instead.
         */
        public MyAdapter(
                LifeRemarksActivity context, List<Remarks> schemeinf) {
            myInflater = LayoutInflater.from(context);
            this.context = context;
            com_2 = schemeinf;
            if (schemeinf == null) {
                car = new ArrayList<Remarks>();
            } else {
                car = schemeinf;
            }

        }

        /**
         * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            TextView remaks_tites, remaks_neirong, remaks_titms;
            ImageView iv_sx;
        }

        /**
         * Row ids are just positions, so an id changes whenever rows before it are removed by a
         * refresh.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Reads the activity's car, the same list as com_2, as getCount does.
            return car.get(position);
        }

        @Override
        public int getCount() {
            return car.size();
        }

        // 交替颜色
        private int[] colors = new int[]{0x30FF0000, 0x300000FF}; // 两种背景颜色循环

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made each call; for a recycled row it is replaced at once by the
            // one stored in the tag.
            holder = new ViewHolder();

            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.a_item_remaks, null);
                holder.remaks_tites = (TextView) convertView
                        .findViewById(R.id.remaks_tites);
                holder.remaks_neirong = (TextView) convertView
                        .findViewById(R.id.remaks_neirong);
                holder.remaks_titms = (TextView) convertView
                        .findViewById(R.id.remaks_titms);
                holder.iv_sx = (ImageView) convertView.findViewById(R.id.iv_sx);

                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
            }

            // 设置笔记数据
            holder.remaks_tites.setText(car.get(position).getTitle());
            holder.remaks_neirong.setText(car.get(position).getContent());
            // Only the first ten characters of createTime are shown; a shorter string throws
            // StringIndexOutOfBoundsException.
            holder.remaks_titms.setText(car.get(position).getCreateTime().substring(0, 10));

            // 设置背景颜色
            if (position % colors.length ==1) {
                // colors is used only for its length of 2, so rows at odd positions, 1, 3, 5 and
                // so on, get the grey background.
                convertView
                        .setBackgroundResource(R.drawable.hw_note_bg_grey);
            }


            // 点击删除
            holder.iv_sx.setOnClickListener(new View.OnClickListener() {

                // Asks for confirmation, then sends the delete for the row this view was bound to
                // at that time.
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(LifeRemarksActivity.this)
                            .setTitle("删除记录")
                            .setMessage("您确认要删除记录?")
                            .setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            if (LifeRemarksActivity.this
                                                    .isNetworkAvailable(LifeRemarksActivity.this)) {
                                                // The loading dialog opened here is dismissed in
                                                // httplist_sc's onSuccess or onFailure.
                                                pb.show();
                                                // The adapter position indexes car directly here,
                                                // with no offset.
                                                rid = car.get(position).getRid();
                                                Log.e("rid00==", "rid00-" + rid);
                                                httplist_sc();
                                            } else {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "当前没有可用网络！", Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    })
                            .setNegativeButton("否",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    }).show();

                }

            });
            return convertView;
        }
    }

    /**
     * Posts the row's rid with userID, pfkey and signature to URL_LIFENOTESSC. The reply's flag
     * picks the outcome: 1 reloads page one, 4 only shows msg, and any other flag does nothing.
     */
    private void httplist_sc() {

        String url = Contants.URL_LIFENOTESSC;
        Log.e("url=提交=", "" + url);
        RequestParams requestParams = new RequestParams();
        requestParams.put("pfkey", pfkey);
        requestParams.put("userID", userID);
        requestParams.put("sign", RSAUtils.getSign(userID, pfkey));
        requestParams.put("rid", rid);
        Log.e("requestParams==", "rid=" + rid);
        HttpUtil.httpclient(url, requestParams, new HttpHandler() {

            @Override
            public void onSuccess(String json) {
                // Dismisses the dialog shown before the delete, before the reply is checked.
                pb.dismiss();
                if (json != null) {
                    try {
                        Log.e("json=", "json=" + json);
                        if (json.equals("{\"pfKey\" : \"4\"}") || json.equals("{\"sign\" : \"4\"}")) {
                            new AlertDialog.Builder(LifeRemarksActivity.this).setTitle(R.string.title).setMessage(R.string.conten).setPositiveButton(R.string.queren, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    LoginDB loginbd = new LoginDB(LifeRemarksActivity.this);
                                    //清空logeId，也就是本地登录为未登录状况
                                    String logeid = null;
                                    User user = new User();
                                    user.setLogeId(logeid);
                                    loginbd.saveUser(user);
                                    Intent intent = new Intent(LifeRemarksActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();
                        } else {
                            JSONObject object = new JSONObject(json);
                            Log.e("object=", "object=" + object);
                            // Both flag and msg must be present; if either is missing a
                            // JSONException is thrown, caught and only logged.
                            String flag = object.getString("flag");
                            String msg = object.getString("msg");
                            Log.e("flag=", "" + flag);
                            if (flag.equals("1")) {
                                Toast.makeText(LifeRemarksActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // Reloads from page one, so the list reflects the deletion; pb is
                                // shown again and the REFRESH_DATA_FINISH handler dismisses it.
                                loadData(0);
                                pb.show();
                            }
                            if (flag.equals("4")) {
                                Toast.makeText(LifeRemarksActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(LifeRemarksActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String json) {
                // A failed request leaves the list unchanged.
                pb.dismiss();
                Toast.makeText(LifeRemarksActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Handles the back arrow, the add button and the search button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui_a:
                //返回
                finish();
                break;
            case R.id.youbian_a:
                //去添加笔记
                if (isNetworkAvailable(this)) {
                    intent = new Intent(LifeRemarksActivity.this, LifeRemarksaddActivity.class);
                    startActivity(intent);
                    // This activity is finished after opening the add screen, so it is not left on
                    // the back stack under it.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.tv_chazhao:
                //去查找
                if (isNetworkAvailable(this)) {
                    //获取编辑框内容
                    title = et_neirong.getText().toString().trim();
                    // The trimmed text becomes title, which getData sends with every request; a
                    // refresh from page one then shows only the search results.
                    loadData(0);
                } else {
                    Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 判断网络是否可用
     *
     * @return
     */
    public boolean isNetworkAvailable(Activity activity) {
        // Returns true when any network reported by getAllNetworkInfo is CONNECTED. A null
        // ConnectivityManager, a null array or an empty array gives false.
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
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
