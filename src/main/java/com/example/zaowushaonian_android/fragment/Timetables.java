/*
 * Shows a two-tab course timetable, "all" and "my", where each tab is a pull-to-refresh list that
 * pages through the same syllabus request. onCreateView reads the stored login, copies it into
 * BaseApplication and then builds both pages, and building a page starts its first load at once.
 * Each load runs getData or getDatamy on a new thread. That method parses one page into Syllabus
 * or Syllabusmy rows, sets a result code in typesall or typesmy, and the thread posts a matching
 * message to that tab's Handler. The handler updates the adapter, the list footer and the empty
 * view. A session-rejected reply instead shows a dialog that leads back to LoginActivity.
 */
package com.example.zaowushaonian_android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.CurriculumActivity;
import com.example.zaowushaonian_android.activity.ui.HomeEducationDetailsActivity;
import com.example.zaowushaonian_android.activity.ui.OrganizationxqActivity;
import com.example.zaowushaonian_android.adapter.MyAdaptermy;
import com.example.zaowushaonian_android.adapter.MysAdapter;
import com.example.zaowushaonian_android.adapter.ViewAdapter;
import com.example.zaowushaonian_android.brad.Syllabus;
import com.example.zaowushaonian_android.brad.Syllabusmy;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.listpull.SingleLayoutListView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.util.Z_PopuWindou;
import com.example.zaowushaonian_android.view.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept per tab: fields with no suffix or ending in qb serve the "all" list, and fields
 * ending in my serve the "my" list. The two tabs share loadingDialog, pageCount, intent and the
 * login fields.
 */
public class Timetables extends Fragment {
    private Context context;
    private View view;

    /**
     * Pages through viewList in order: index 0 is the "all" page and index 1 the "my" page. The
     * tab buttons and onPageSelected both rely on that order.
     */
    private ViewPager favoritesViewPager;
    private ViewAdapter viewAdapter;
    private List<View> viewList = null;
    // 分别为全部和我的课程
    private TextView a_warehouse_z, a_alarm_y;

    private Intent intent;

    // 刷新数据结束标志
    private static final int REFRESH_DATA_FINISH = 11;
    // 加载数据结束标志
    private static final int LOAD_DATA_FINISH = 10;
    /**
     * Sent when the result code is 3, meaning no rows have been loaded at all. The handler then
     * swaps the list for the empty view.
     */
    private static final int NO_DATA_FINISH = 12;
    /**
     * Sent when the request returned null, which is result code 4. Its obj is the Integer 0, and
     * neither handler reads it.
     */
    private static final int NO_NET_FINISH = 13;

    /**
     * Accumulates every "all" row parsed so far across pages. A refresh clears it, and getData
     * checks it to decide whether the tab is empty.
     */
    private List<Syllabus> car = new ArrayList<Syllabus>();

    /**
     * Holds only the latest "all" page. A new list is created for each successful request, and
     * this same object is sent to the handler as msg.obj.
     */
    private List<Syllabus> new_car = new ArrayList<Syllabus>();

    /**
     * The "my" tab's running total of rows across pages, used like car.
     */
    private List<Syllabusmy> carmy = new ArrayList<Syllabusmy>();

    /**
     * The latest "my" page only, handed to myHandlermy as msg.obj.
     */
    private List<Syllabusmy> new_carmy = new ArrayList<Syllabusmy>();
    SingleLayoutListView lv_kc_qb;

    /**
     * Empty-state view for the "all" tab. Each handler case that touches it sets it and
     * fillvalues_qb to opposite visibilities.
     */
    private RelativeLayout novalue_qb;

    LinearLayout fillvalues_qb;

    SingleLayoutListView lv_kc_my;

    private RelativeLayout novalue_my;

    LinearLayout fillvalues_my;

    ImageView iv_wc, iv_ks;

    private View qbView;
    private View myView;

    private MysAdapter mAdapter;

    private MyAdaptermy mAdaptermy;

    /**
     * userID and pfkey come from the stored login in onCreateView and are sent with every syllabus
     * request.
     */
    String userID, pfkey, sign;
    /**
     * Result codes per list: 0 refresh, 1 load more, 3 no rows at all, 4 null response.
     */
    private int typesall, typesmy;
    /**
     * True while the pager is being dragged or is settling, and false once it is idle again.
     */
    private boolean isScrolling;

    // 每页条数
    int pageCount = 10;
    // 当前页
    int pageIndex = 1;
    /**
     * Page counter for the "my" tab, starting at 1 like pageIndex. Load-more raises it, and a
     * failed load-more lowers it again.
     */
    int pageIndexmy = 1;

    /**
     * One dialog shared by both tabs. Both initial loads start together, and each handler
     * dismisses it when its own result arrives.
     */
    private Dialog loadingDialog;

    /**
     * Builds the tab bar and the two list pages, wires them to the pager, and starts both first
     * loads through getwarehouseView and getalarmView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.b_timetables, container, false);
        context = getActivity();

        // 拿到登陆的用户信息
        LoginDB loginbd = new LoginDB(context);
        // The login is read before the pages are built, because building a page starts a request
        // that sends userID and pfkey.
        userID = loginbd.getUser().getUserID();
        pfkey = loginbd.getUser().getPfkey();
        BaseApplication.setUserID(loginbd.getUser().getUserID());
        BaseApplication.setPfkey(loginbd.getUser().getPfkey());
        BaseApplication.setLoginTypes(loginbd.getUser().getLoginTypes());
        BaseApplication.setIsvip(loginbd.getUser().getIsvip());
        BaseApplication.setImageurls(loginbd.getUser().getImageurl());
        BaseApplication.setNickName(loginbd.getUser().getNickName());
        BaseApplication.setSex(loginbd.getUser().getSex());
        BaseApplication.setMobile(loginbd.getUser().getMobile());

        // Shown before either load starts, so it covers both first requests until a handler
        // dismisses it.
        loadingDialog = Z_PopuWindou.createLoadingDialog(getActivity(), "");
        loadingDialog.show();

        a_warehouse_z = (TextView) view.findViewById(R.id.alarm_warehouse);
        a_alarm_y = (TextView) view.findViewById(R.id.alarm_rules);

        a_warehouse_z.setOnClickListener(listener);
        a_alarm_y.setOnClickListener(listener);

        // The add order fixes the page indices: "all" is page 0 and "my" is page 1.
        viewList = new ArrayList<View>();
        viewList.add(getwarehouseView());

        viewList.add(getalarmView());

        favoritesViewPager = (ViewPager) view.findViewById(R.id.favoritesViewPager_kcb);

        viewAdapter = new ViewAdapter(viewList);
        favoritesViewPager.setAdapter(viewAdapter);
        // Restyles the two tab buttons whenever the selected page changes, whether by a swipe or
        // by setCurrentItem from a button.
        favoritesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Page 0 highlights the "all" button. Page 1 swaps both backgrounds so the "my"
                // button looks chosen.
                if (arg0 == 0) {

                    a_warehouse_z.setBackgroundResource(R.drawable.c_btn_timetables);
                    a_alarm_y.setBackgroundResource(R.drawable.c_btn_entered);
                } else if (arg0 == 1) {

                    a_warehouse_z.setBackgroundResource(R.drawable.c_btn_uncheck);
                    a_alarm_y.setBackgroundResource(R.drawable.c_btn_choose);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE, so both the dragging and the settling
                // states count as scrolling.
                if (arg0 != 0) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });

        return view;
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };

    /**
     * Each tab button only moves the pager. setCurrentItem then fires onPageSelected, which does
     * the button styling, so clicks and swipes share one styling path.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alarm_warehouse:

                    favoritesViewPager.setCurrentItem(0);
                    break;

                case R.id.alarm_rules:

                    favoritesViewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 记载数据
     *
     * @param type 0刷新数据
     */
    public void loadData(final int type) {
        // new_car is cleared both here on the calling thread and again inside the worker before
        // the request runs.
        new_car = null;
        // The network call runs on this new thread. Its result returns to the main flow only as
        // msg.obj on myHandler.
        new Thread(){
            public void run() {
                new_car = null;
                // 处理之后的结果
                switch (type) {
                    // 刷新
                    case 0:
                        // A refresh restarts at page 1 and empties car, so getData's empty check
                        // then sees only the rows of this new page.
                        pageIndex = 1;
                        typesall = 0;
                        car.clear();
                        try {
                            // getData may overwrite typesall with 3 (no rows) or 4 (null reply),
                            // and that choice decides which message is sent below.
                            new_car = getData();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    // 加载更多
                    case 1:
                        // Load-more moves to the next page. pageIndex is the "all" tab's; the "my" tab
                        // has pageIndexmy.
                        pageIndex++;
                        // Set before getData so that a normal reply is reported as load-more. An
                        // empty load-more page keeps this code whenever car already has rows.
                        typesall = 1;
                        try {
                            new_car = getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
                // Maps the final code to a message. For example, a refresh starts with code 0; if
                // the page is empty, getData sets code 3 and NO_DATA_FINISH is sent instead of
                // REFRESH_DATA_FINISH.
                if (typesall == 0) {
                    Message _Msg = myHandler.obtainMessage(REFRESH_DATA_FINISH, new_car);
                    myHandler.sendMessage(_Msg);
                } else if (typesall == 1) {
                    Message _Msg = myHandler.obtainMessage(LOAD_DATA_FINISH, new_car);
                    myHandler.sendMessage(_Msg);
                } else if (typesall == 3) {
                    Message _Msg = myHandler.obtainMessage(NO_DATA_FINISH, new_car);
                    myHandler.sendMessage(_Msg);
                }else if (typesall == 4) {
                    // A null reply leaves new_car null, so only the code is sent and no list goes
                    // with it.
                    Message _Msg = myHandler.obtainMessage(NO_NET_FINISH, 0);
                    myHandler.sendMessage(_Msg);
                }
            }

        }.start();
    }

    /**
     * 记载数据
     *
     * @param type 0刷新数据
     */
    public void loadDatamy(final int type) {
        // Follows the same flow as loadData for the "my" tab, using pageIndexmy, carmy, typesmy,
        // getDatamy and myHandlermy.
        new_carmy = null;
        new Thread(){
            public void run() {
                new_carmy = null;
                // 处理之后的结果
                switch (type) {
                    // 刷新
                    case 0:
                        // A refresh restarts the "my" tab at page 1 and empties carmy before the
                        // request.
                        pageIndexmy = 1;
                        typesmy = 0;
                        carmy.clear();
                        try {
                            new_carmy = getDatamy();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    // 加载更多
                    case 1:
                        // Advances the "my" tab's own page counter.
                        pageIndexmy++;
                        typesmy = 1;
                        try {
                            new_carmy = getDatamy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }
                // The codes map to the same messages as in loadData, but they go to myHandlermy.
                if (typesmy == 0) {
                    Message my_Msg = myHandlermy.obtainMessage(REFRESH_DATA_FINISH, new_carmy);
                    myHandlermy.sendMessage(my_Msg);
                } else if (typesmy == 1) {
                    Message my_Msg = myHandlermy.obtainMessage(LOAD_DATA_FINISH, new_carmy);
                    myHandlermy.sendMessage(my_Msg);
                } else if (typesmy == 3) {
                    Message my_Msg = myHandlermy.obtainMessage(NO_DATA_FINISH, new_carmy);
                    myHandlermy.sendMessage(my_Msg);
                } else if (typesmy == 4) {
                    Message _Msg = myHandlermy.obtainMessage(NO_NET_FINISH, 0);
                    myHandlermy.sendMessage(_Msg);
                }
            }

        }.start();

    }

    /**
     * Built at field initialisation with the no-argument Handler constructor, so it runs on the
     * looper of the thread that creates the fragment. Every view change for the "my" tab happens
     * here.
     */
    private Handler myHandlermy = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Appends the page to the list the adapter already holds, which is the list from
                // the last refresh, and then decides the footer state.
                case LOAD_DATA_FINISH:
                    if (mAdaptermy != null) {
                        // 把新获取的数据追加到原数据后
                        // 告诉Adapter数据变化
                        mAdaptermy.carmy.addAll(((ArrayList<Syllabusmy>) (msg.obj)));
                        mAdaptermy.notifyDataSetChanged();
                    }
                    // With pageCount at 10, a page of 7 rows means the end was reached and the
                    // footer shows no more. A full page of 10 keeps load-more enabled; if the next
                    // page then has 0 rows, it takes this same no-more branch.
                    if (((ArrayList<Syllabusmy>) (msg.obj)).size() < pageCount) {
                        // 如果获取数据的数量小于每页条数(认为已经没有数据啦)
                        // 没有更多数据
                        lv_kc_my.noMaorMessage();
                        novalue_my.setVisibility(View.GONE);
                        fillvalues_my.setVisibility(View.VISIBLE);
                        loadingDialog.dismiss();
                    } else {
                        fillvalues_my.setVisibility(View.VISIBLE);
                        novalue_my.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // 不进行操作(有可能再次加载数据)
                        lv_kc_my.onLoadMoreComplete();

                    }

                    break;
                // Replaces the adapter's list with the page's own list object. Later load-more
                // pages are appended to this object.
                case REFRESH_DATA_FINISH:
                    if (mAdaptermy != null) {
                        // 用新获取的数据替换原数据
                        // 告诉Adapter数据变化
                        mAdaptermy.carmy = ((ArrayList<Syllabusmy>) msg.obj);
                        mAdaptermy.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                    if (((ArrayList<Syllabusmy>) (msg.obj)).size() < pageCount) {
                        // 如果获取数据的数量小于每页条数(认为已经没有数据啦)
                        // 没有更多数据
                        fillvalues_my.setVisibility(View.VISIBLE);
                        novalue_my.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // 获取新数据后再次更新列表
                        lv_kc_my.onRefreshComplete();
                        // When a refresh returns fewer than pageCount rows, both the refresh
                        // indicator and the no-more footer are set.
                        lv_kc_my.noMaorMessage();
                    } else {
                        fillvalues_my.setVisibility(View.VISIBLE);
                        novalue_my.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // 不进行操作(有可能再次加载数据)
                        // 获取新数据后再次更新列表
                        lv_kc_my.onRefreshComplete();

                    }

                    break;
                // Only reached when no rows have been loaded at all, so the whole list area is
                // replaced by the empty view.
                case NO_DATA_FINISH:
                    loadingDialog.dismiss();
                    novalue_my.setVisibility(View.VISIBLE);
                    fillvalues_my.setVisibility(View.GONE);
                    break;

                case NO_NET_FINISH:
                    // Shown for a null reply, whether it came from the first load, a refresh or a
                    // load-more.
                    Toast toast = Toast.makeText(context, "网络连接异常", 500);
                    toast.show();
                    loadingDialog.dismiss();
                    // A failed load-more had already advanced the page, so this undoes it and the
                    // next attempt asks for the same page; the rows already shown stay. For
                    // example, if loading page 3 fails, pageIndexmy goes back to 2. On page 1 the
                    // empty view is shown instead.
                    if (pageIndexmy > 1) {
                        pageIndexmy--;
                        lv_kc_my.onLoadMoreComplete();
                        break;
                    }
                    novalue_my.setVisibility(View.VISIBLE);
                    fillvalues_my.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the "all" tab exactly as myHandlermy handles the "my" tab, using mAdapter, lv_kc_qb,
     * novalue_qb, fillvalues_qb and pageIndex.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    if (mAdapter != null) {
                        // 把新获取的数据追加到原数据后
                        // 告诉Adapter数据变化
                        mAdapter.car.addAll(((ArrayList<Syllabus>) (msg.obj)));
                        mAdapter.notifyDataSetChanged();
                    }
                    // A short page, such as 4 rows when pageCount is 10, marks the end of the
                    // list. A full page leaves load-more available.
                    if (((ArrayList<Syllabus>) (msg.obj)).size() < pageCount) {
                        // 如果获取数据的数量小于每页条数(认为已经没有数据啦)
                        // 没有更多数据
                        lv_kc_qb.noMaorMessage();
                        novalue_qb.setVisibility(View.GONE);
                        fillvalues_qb.setVisibility(View.VISIBLE);
                        loadingDialog.dismiss();
                    } else {
                        fillvalues_qb.setVisibility(View.VISIBLE);
                        novalue_qb.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // 不进行操作(有可能再次加载数据)
                        lv_kc_qb.onLoadMoreComplete();

                    }

                    break;
                case REFRESH_DATA_FINISH:
                    if (mAdapter != null) {
                        // 用新获取的数据替换原数据
                        // 告诉Adapter数据变化
                        mAdapter.car = ((ArrayList<Syllabus>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }
                    // A refresh always ends the refresh indicator, and it also sets no-more when
                    // the first page is already short.
                    if (((ArrayList<Syllabus>) (msg.obj)).size() < pageCount) {
                        // 如果获取数据的数量小于每页条数(认为已经没有数据啦)
                        // 没有更多数据
                        fillvalues_qb.setVisibility(View.VISIBLE);
                        novalue_qb.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // 获取新数据后再次更新列表
                        lv_kc_qb.onRefreshComplete();
                        lv_kc_qb.noMaorMessage();
                    } else {
                        fillvalues_qb.setVisibility(View.VISIBLE);
                        novalue_qb.setVisibility(View.GONE);
                        loadingDialog.dismiss();
                        // 不进行操作(有可能再次加载数据)
                        // 获取新数据后再次更新列表
                        lv_kc_qb.onRefreshComplete();

                    }

                    break;

                case NO_DATA_FINISH:
                    loadingDialog.dismiss();
                    fillvalues_qb.setVisibility(View.GONE);
                    novalue_qb.setVisibility(View.VISIBLE);
                    break;
                case NO_NET_FINISH:
                    Toast toast = Toast.makeText(context, "网络连接异常", 500);
                    toast.show();
                    loadingDialog.dismiss();
                    // Rolls back the page that the failed load-more advanced. For example, a
                    // failure on page 2 returns pageIndex to 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                        lv_kc_qb.onLoadMoreComplete();
                        break;
                    }
                    novalue_qb.setVisibility(View.VISIBLE);
                    fillvalues_qb.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the loader thread. It requests page pageIndexmy, parses the "my" array and sets
     * typesmy to 3 or 4 where needed.
     */
    @SuppressWarnings("unused")
    private List<Syllabusmy> getDatamy() throws Exception {
        String result = null;
        // Both tabs call the same endpoint, each with its own page and pageCount. This method
        // reads only the "my" array from the response.
        result = com.example.zaowushaonian_android.http.Contants.PostActivitySyllabus(userID, pfkey, sign, pageIndexmy, pageCount);
        // A null reply counts as a network failure: the code becomes 4 and null is returned.
        if (result != null) {
            // A new list on every reply, so a list already handed to the adapter is never added to
            // here.
            new_carmy = new ArrayList<Syllabusmy>();
            // Either exact reply means the session key was rejected. The dialog is built on this
            // thread but shown through the handler on its looper. new_carmy stays empty and
            // typesmy keeps 0 or 1, so the handler still gets a refresh or load message with zero
            // rows.
            if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")) {
                myHandlermy.post(new AlertDialog.Builder(context).setTitle(R.string.title)

                        .setMessage(R.string.conten)

                        .setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming saves a User with a null logeId through LoginDB,
                                // opens LoginActivity and finishes the host Activity.
                                LoginDB loginbd = new LoginDB(context);
                                String logeid = null;

                                User user = new User();
                                user.setLogeId(logeid);
                                loginbd.saveUser(user);
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                ((Activity) context).finish();

                            }
                        })::show);

            } else {
                try {
                    // 获取"我的"课程数据
                    String my = new JSONObject(result).getString("my");
                    // 把数据转换成数组
                    JSONArray arraymy = new JSONArray(my);

                    // An empty "my" array sets typesmy to 3 only when nothing has been loaded: the
                    // handler then shows the empty view.
                    if (arraymy.length() > 0) {
                        for (int j = 0; j < arraymy.length(); j++) {
                            Syllabusmy infomy = new Syllabusmy();
                            // 获取描述对象
                            JSONObject objmy = arraymy.getJSONObject(j);

                            // Every field is read with getString, which throws JSONException if
                            // any key is missing. The catch below then leaves the rows parsed so
                            // far in new_carmy, carmy unchanged and typesmy as it was.
                            infomy.setRid(objmy.getString("rid"));
                            infomy.setTitle(objmy.getString("title"));
                            infomy.setImageurl(objmy.getString("imageurl"));
                            infomy.setEndTime(objmy.getString("endTime"));
                            infomy.setDeptName(objmy.getString("deptName"));
                            infomy.setCflag(objmy.getString("cflag"));
                            infomy.setBeginTime(objmy.getString("beginTime"));

                            new_carmy.add(infomy);

                        }
                        // carmy gets every row of this page for the running total, while only this
                        // page is returned.
                        carmy.addAll(new_carmy);
                        if (new_carmy.isEmpty() && carmy.isEmpty()) {
                            typesmy = 3;
                        }

                    } else if (carmy.isEmpty()) {

                        typesmy = 3;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With code 4, loadDatamy sends NO_NET_FINISH without a list, and the null return is
            // not read.
            typesmy = 4;
            new_carmy = null;
        }

        return new_carmy;

    }

    /**
     * Runs on the loader thread with the same request and reply handling as getDatamy, but it
     * reads the "all" array and uses pageIndex.
     */
    @SuppressWarnings("unused")
    private List<Syllabus> getData() throws Exception {
        String result = null;
        // Sends pageIndex and pageCount, so with pageCount 10 the second page covers rows 11 to 20
        // of the server's list.
        result = Contants.PostActivitySyllabus(userID, pfkey, sign, pageIndex, pageCount);
        if (result != null) {
            new_car = new ArrayList<Syllabus>();
            if (result.equals("{\"pfKey\" : \"4\"}") || result.equals("{\"sign\" : \"4\"}")) {
                myHandler.post(new AlertDialog.Builder(context).setTitle(R.string.title)

                        .setMessage(R.string.conten)

                        .setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                LoginDB loginbd = new LoginDB(context);
                                String logeid = null;

                                User user = new User();
                                user.setLogeId(logeid);
                                loginbd.saveUser(user);
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                ((Activity) context).finish();

                            }
                        })::show);

            } else {
                try {
                    // 获取全部课程数据
                    String all = new JSONObject(result).getString("all");
                    // 把数据转换成数组
                    JSONArray array = new JSONArray(all);
                    // Unlike getDatamy there is no separate length check. An empty array just
                    // leaves new_car empty, and the check below decides code 3.
                    for (int i = 0; i < array.length(); i++) {
                        Syllabus info = new Syllabus();
                        // 获取描述对象
                        JSONObject obj = array.getJSONObject(i);

                        info.setRid(obj.getString("rid"));
                        info.setTitle(obj.getString("title"));
                        info.setImageurl(obj.getString("imageurl"));
                        info.setEndTime(obj.getString("endTime"));
                        info.setDeptName(obj.getString("deptName"));
                        info.setCflag(obj.getString("cflag"));
                        info.setBeginTime(obj.getString("beginTime"));
                        new_car.add(info);

                    }
                    // car keeps every loaded row so the empty test below covers the whole tab, not
                    // only this page.
                    car.addAll(new_car);
                    // True only when nothing has been loaded at all, such as a refresh that
                    // cleared car and got an empty page. An empty load-more page after earlier
                    // rows keeps code 1.
                    if (new_car.isEmpty() && car.isEmpty()) {
                        typesall = 3;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Null reply: code 4 makes loadData send NO_NET_FINISH, and the handler rolls back or
            // shows the empty view.
            typesall = 4;
            new_car = null;

        }

        return new_car;
    }

    /*
     * 初始化"全部"页面的View
     */
    private View getwarehouseView() {
        // Builds the "all" page. car is replaced with a fresh list; the adapter gets a list of its
        // own, which only the handler changes, so the loader thread never changes what the list
        // shows. The first load starts right away.
        qbView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_qb, null);
        // The list, its empty view and its filled area come from the inflated "all" layout and are
        // later used only by myHandler.
        lv_kc_qb = (SingleLayoutListView) qbView.findViewById(R.id.lv_kc_qb);
        novalue_qb = (RelativeLayout) qbView.findViewById(R.id.novalue_qb);
        fillvalues_qb = (LinearLayout) qbView.findViewById(R.id.fillvalues_kc_qb);
        car = new ArrayList<Syllabus>();
        mAdapter = new MysAdapter(context, new ArrayList<Syllabus>());
        lv_kc_qb.setAdapter(mAdapter);
        lv_kc_qb.setAutoLoadMore(true);
        // The first page is requested as soon as the view is built. Unlike refresh and load-more,
        // there is no network check first.
        loadData(0);

        lv_kc_qb.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page counter and car are reset before the network check; the rows shown stay
                // until the handler gets the new page.
                pageIndex = 1;
                car.clear();
                if (BaseApplication.isNetworkConnected(context)) {
                    loadData(0);
                } else {
                    Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });

        lv_kc_qb.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The network is checked before loadData(1), so pageIndex is only advanced when a
                // request will actually be made.
                if (BaseApplication.isNetworkConnected(context)) {
                    loadData(1);
                } else {
                    Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });

        lv_kc_qb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 根据cflag跳转详情页：
                // cflag=0 家庭教育详情
                // cflag=1 机构详情
                // cflag=2 课程详情

                if (BaseApplication.isNetworkConnected(context)) {

                    // List positions are one ahead of the shown rows, so row 1 maps to mAdapter.car.get(0).
                    String cflag = mAdapter.car.get(position - 1).getCflag();
                    // The network is checked before navigating. A cflag other than 0, 1 or 2 opens
                    // nothing.
                    Log.e("cflag00==", "cflag00==" + cflag);
                    if (cflag.equals("0")) {
                        intent = new Intent(context, HomeEducationDetailsActivity.class);
                        // Each detail screen gets the row's rid under its own extra key:
                        // homelb_rid, jg_rid or kc_rid.
                        intent.putExtra("homelb_rid", mAdapter.car.get(position - 1).getRid());
                        startActivity(intent);
                    } else if (cflag.equals("1")) {
                        intent = new Intent(context, OrganizationxqActivity.class);
                        intent.putExtra("jg_rid", mAdapter.car.get(position - 1).getRid());
                        startActivity(intent);
                    } else if (cflag.equals("2")) {
                        intent = new Intent(context, CurriculumActivity.class);
                        intent.putExtra("kc_rid", mAdapter.car.get(position - 1).getRid());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }

            }
        });

        return qbView;
    }

    /*
     * 初始化"我的"页面的View
     */
    private View getalarmView() {
        // Builds the "my" page the same way as the "all" page, the adapter with a list of its own,
        // and starts its first load.
        myView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_wo, null);
        // These three views belong to the "my" layout and are used only by myHandlermy.
        lv_kc_my = (SingleLayoutListView) myView.findViewById(R.id.lv_kc_my);
        novalue_my = (RelativeLayout) myView.findViewById(R.id.novalue_my);
        fillvalues_my = (LinearLayout) myView.findViewById(R.id.fillvalues_my);
        carmy = new ArrayList<Syllabusmy>();
        mAdaptermy = new MyAdaptermy(context, new ArrayList<Syllabusmy>());
        lv_kc_my.setAdapter(mAdaptermy);
        lv_kc_my.setAutoLoadMore(true);
        // Starts the "my" tab's first page immediately, alongside the "all" tab's load started
        // earlier.
        loadDatamy(0);

        lv_kc_my.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and clears carmy before checking the network; the rows shown stay
                // until the handler gets the new page.
                pageIndexmy = 1;
                carmy.clear();
                if (BaseApplication.isNetworkConnected(context)) {
                    loadDatamy(0);
                } else {
                    Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });

        lv_kc_my.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // As on the "all" tab, pageIndexmy only advances after the network check passes.
                if (BaseApplication.isNetworkConnected(context)) {
                    loadDatamy(1);
                } else {
                    Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();
                }
            }
        });

        lv_kc_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                if (BaseApplication.isNetworkConnected(context)) {
                    // Positions are offset by one, so row 1 maps to mAdaptermy.carmy.get(0).
                    String cflagmy = mAdaptermy.carmy.get(position - 1).getCflag();
                    Log.e("cflagmy11==", "cflagmy11==" + cflagmy);
                    // Uses the same cflag mapping and extra keys as the "all" tab, read from
                    // mAdaptermy.carmy.
                    if (cflagmy.equals("0")) {
                        intent = new Intent(context, HomeEducationDetailsActivity.class);
                        intent.putExtra("homelb_rid", mAdaptermy.carmy.get(position - 1).getRid());
                        startActivity(intent);
                    } else if (cflagmy.equals("1")) {
                        intent = new Intent(context, OrganizationxqActivity.class);
                        intent.putExtra("jg_rid", mAdaptermy.carmy.get(position - 1).getRid());
                        startActivity(intent);
                    } else if (cflagmy.equals("2")) {
                        intent = new Intent(context, CurriculumActivity.class);
                        intent.putExtra("kc_rid", mAdaptermy.carmy.get(position - 1).getRid());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_LONG).show();

                }
            }
        });
        return myView;

    }

}
