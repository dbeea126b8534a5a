/*
 * Shows the signed-in user's profile page and its menu. onCreateView reads the stored user from
 * LoginDB, copies its fields into BaseApplication, fills the name, avatar and VIP badge, and sends
 * a signed request through httploadData. Clicks on the edit label and four menu rows reach
 * onClick, which opens a screen when isNetworkAvailable finds a connected network, or asks before
 * logging out. The edit screen is started with request code 0, and onActivityResult re-reads the
 * database to refresh the page. The avatar is downloaded by getHttpBitmap on a worker thread and
 * handed to the image view with post.
 */
package com.example.zaowushaonian_android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.activity.LoginActivity;
import com.example.zaowushaonian_android.activity.ui.AboutActivity;
import com.example.zaowushaonian_android.activity.ui.MyCentertxActivity;
import com.example.zaowushaonian_android.activity.ui.MyCollectActivity;
import com.example.zaowushaonian_android.activity.ui.PayOrderLbActivity;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.test.XCRoundRectImageView;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.LoginDB;
import com.example.zaowushaonian_android.view.HttpHandler;
import com.example.zaowushaonian_android.view.HttpUtil;
import com.example.zaowushaonian_android.view.User;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 我
 */
public class MyCenter extends Fragment implements View.OnClickListener{
    private View view;
    private Intent intent;
    /**
     * Set to the hosting activity in onCreateView; the logout paths cast it to Activity to finish
     * it, so it must stay an activity context.
     */
    private Context context;
    RelativeLayout rl_wdsc,rl_wddd,rl_gywm,rl_tcdl;
    TextView tv_bianji_0,tv_name;
    ImageView iv_vip;
    private int images[] = {R.drawable.shoucang,R.drawable.xiaofeijilu,R.drawable.guanyuwomen,R.drawable.tuichudenglu};
    private String Names[] = {"我的收藏","我的订单","关于我们","退出登录"};
    LoginDB loginbd;
    /**
     * userID and pfkey are copied from the stored user in onCreateView and onActivityResult;
     * httploadData sends these fields, so it must run after they are set.
     */
    String userID;
    String pfkey;
    XCRoundRectImageView tuxiang_a;
    /**
     * Written by the download thread in onCreateView and read by the Runnable that thread posts to
     * tuxiang_a; it stays null when getHttpBitmap fails.
     */
    Bitmap bitmap=null;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MyCenter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.b_mycenter, container, false);
        context = getActivity();
        //从数据库读取登录信息
        loginbd=new LoginDB(context);
        // Each getter calls loginbd.getUser() again; the values are also pushed into
        // BaseApplication, and the code below reads them back through BaseApplication getters.
        userID=loginbd.getUser().getUserID();
        pfkey=loginbd.getUser().getPfkey();
        BaseApplication.setUserID(loginbd.getUser().getUserID());
        BaseApplication.setPfkey(loginbd.getUser().getPfkey());
        BaseApplication.setLoginTypes(loginbd.getUser().getLoginTypes());
        BaseApplication.setIsvip(loginbd.getUser().getIsvip());
        BaseApplication.setImageurls(loginbd.getUser().getImageurl());
        BaseApplication.setNickName(loginbd.getUser().getNickName());
        BaseApplication.setSex(loginbd.getUser().getSex());
        BaseApplication.setMobile(loginbd.getUser().getMobile());
        //关于我的控件
        rl_wdsc=(RelativeLayout)view.findViewById(R.id.rl_wdsc);
        rl_wddd= (RelativeLayout)view.findViewById(R.id.rl_wddd);
        rl_gywm= (RelativeLayout)view.findViewById(R.id.rl_gywm);
        rl_tcdl= (RelativeLayout)view.findViewById(R.id.rl_tcdl);
        tv_bianji_0=(TextView)view.findViewById(R.id.tv_bianji_0);
        iv_vip=(ImageView)view.findViewById(R.id.iv_vip);
        tv_name=(TextView)view.findViewById(R.id.tv_name);
        tuxiang_a=(XCRoundRectImageView)view.findViewById(R.id.tuxiang_my);
        // The name comes from the BaseApplication copy set just above, so it matches the database
        // record.
        tv_name.setText(BaseApplication.getNickName());
        tv_bianji_0.setOnClickListener(this);
        rl_wdsc.setOnClickListener(this);
        rl_wddd.setOnClickListener(this);
        rl_gywm.setOnClickListener(this);
        rl_tcdl.setOnClickListener(this);
        if(!BaseApplication.getImageurls().equals("") || !BaseApplication.getImageurls().equals(null)) {
            Log.e("iv0=","" +BaseApplication.getImageurls());
            //执行下载图片
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // getHttpBitmap does blocking network I/O, which Android does not allow on the
                    // main thread, so the download runs on this new thread.
                    bitmap = getHttpBitmap(BaseApplication.getImageurls());
                    Log.e("bitmap=","bitmap="+bitmap);
                    Log.e("bm=","bm=" +BaseApplication.getImageurls());
                    if(bitmap!=null)
                    {  //在后台线程中等待2秒
                        try {
                            // The two-second pause happens only after a bitmap decodes, so the
                            // avatar appears at least two seconds after the download ends.
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //使用#post方法，在主线程中设置图片
                        tuxiang_a.post(new Runnable() {
                            @Override
                            public void run() {
                                // post runs this on the UI thread, because views may be changed
                                // only from the thread that created them.
                                tuxiang_a.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }).start();
        }
        // Only the exact string "1" selects the huiyuan drawable; any other value, such as "0",
        // selects viphui.
        if(BaseApplication.getIsvip().equals("1")){
            iv_vip.setBackgroundResource(R.drawable.huiyuan);
        }else{
            iv_vip.setBackgroundResource(R.drawable.viphui);
        }
        // Called last, after userID and pfkey have been read from the database.
        httploadData();
        return view;
    }
    //加载数据
    public void  httploadData() {
        // The request carries pfkey, userID and a sign value that RSAUtils.getSign builds from the
        // same two values; the reply comes back in the HttpHandler callbacks below.
        String url = Contants.URL_VIDEOLIST;
        Log.e("url=提交=",""+url);
        RequestParams params = new RequestParams();
        params.put("pfkey", pfkey);
        params.put("userID", userID);
        params.put("sign", RSAUtils.getSign(userID,pfkey));
        HttpUtil.httpclient(url, params, new HttpHandler() {

            @Override
            public void onSuccess(String json) {
                // A null body shows a retry toast; a non-null body that matches neither literal
                // below is only logged.
                if (json != null) {
                    Log.e("json=", "json=" + json);

                    // The comparison is exact, spaces included: a body of {"pfKey":"4"} without
                    // the spaces does not match, and no dialog appears.
                    if(json.equals("{\"pfKey\" : \"4\"}")||json.equals("{\"sign\" : \"4\"}")){
                        //弹出对话框
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.title)
                                .setMessage(R.string.conten)
                                .setPositiveButton(R.string.queren, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //清除账号，并进行重新登录
                                        LoginDB loginbd = new LoginDB(context);
                                        // The saved record is replaced by a new User with a null
                                        // logeId; the login screen then opens and the host
                                        // activity finishes, so Back does not return here.
                                        String logeid = null;
                                        User user = new User();
                                        user.setLogeId(logeid);
                                        loginbd.saveUser(user);
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        ((Activity)context).finish();
                                    }
                                })
                                .show();
                    }
                } else {
                    Toast.makeText(context, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(String json) {


            }
        });
    }
    //下载url
    public static Bitmap getHttpBitmap(String url) {
        // Returns null for a malformed URL or an IOException; BitmapFactory.decodeStream also
        // returns null when the bytes are not an image.
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            //打开连接
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            //设置超时时间
            conn.setConnectTimeout(0);
            // The connect timeout set above is 0, which HttpURLConnection treats as no limit, so
            // connect can wait indefinitely on an unreachable host.
            conn.setDoInput(true);
            conn.connect();
            //得到数据流，写入到输入流
            InputStream is = conn.getInputStream();
            //获取到bitmap
            bitmap = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the four navigation branches check connectivity
        // first and show a toast instead of navigating when none is found.
        switch (v.getId()){
            case R.id.tv_bianji_0:
                if (isNetworkAvailable(getActivity())) {
                    intent = new Intent(context, MyCentertxActivity.class);
                    // Request code 0 is the value onActivityResult checks before it refreshes the
                    // profile.
                    startActivityForResult(intent,0);
                }else {
                    Toast.makeText(context,"当前没有可用网络！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_wdsc:
                if (isNetworkAvailable(getActivity())) {
                    intent = new Intent(context, MyCollectActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(context,"当前没有可用网络！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_wddd:
                if (isNetworkAvailable(getActivity())) {
                    intent = new Intent(context, PayOrderLbActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(context,"当前没有可用网络！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_gywm:
                if (isNetworkAvailable(getActivity())) {
                    intent = new Intent(context, AboutActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(context,"当前没有可用网络！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_tcdl:
                // A confirmation dialog guards logout: "是" clears the stored user the same way as
                // the session dialog in httploadData, and "否" only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("退出登录")
                        .setMessage("确定要退出登录吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //清除账号，并进行重新登录
                                LoginDB loginbd = new LoginDB(context);
                                String logeid = null;
                                User user = new User();
                                user.setLogeId(logeid);
                                loginbd.saveUser(user);
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                ((Activity)context).finish();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // cancel closes the dialog and leaves the stored user unchanged.
                                dialog.cancel();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 判断是否有网络连接
     * @param activity
     *            the activity whose application context is used
     * @return True if a network connection is present. False otherwise.
     */
    public boolean isNetworkAvailable(Activity activity) {
        // The application context is used to get the ConnectivityManager system service.
        Context context = activity.getApplicationContext();

        // Get the connectivity manager
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        if (connectivityManager != null) {
            // Every known network is scanned; the first in CONNECTED state returns true, so with
            // Wi-Fi disconnected and mobile data connected the result is still true.
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // Have connectivity
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

            // Reached when the list is null or empty, or when no network is CONNECTED.
            return false;
        }

        // No ConnectivityManager so false
        return false;
    }

    //编辑资料返回后刷新用户信息
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 from the edit screen triggers a refresh; resultCode is not checked,
        // so the profile reloads even when editing was cancelled.
        if(requestCode==0){
            //从数据库读取登录信息
            loginbd=new LoginDB(context);
            userID=loginbd.getUser().getUserID();
            pfkey=loginbd.getUser().getPfkey();
            BaseApplication.setUserID(loginbd.getUser().getUserID());
            BaseApplication.setPfkey(loginbd.getUser().getPfkey());
            BaseApplication.setLoginTypes(loginbd.getUser().getLoginTypes());
            BaseApplication.setIsvip(loginbd.getUser().getIsvip());
            BaseApplication.setImageurls(loginbd.getUser().getImageurl());
            BaseApplication.setNickName(loginbd.getUser().getNickName());
            BaseApplication.setSex(loginbd.getUser().getSex());
            BaseApplication.setMobile(loginbd.getUser().getMobile());
            tv_name.setText(BaseApplication.getNickName());
            //显示
            if(BaseApplication.getImageurls().toLowerCase().startsWith("http")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // A final local captured by the posted Runnable, so this refresh does not
                        // share the bitmap field with the download started in onCreateView.
                        final Bitmap bitmap1 = getHttpBitmap(BaseApplication.getImageurls());
                        Log.e("bm1=", "bm1=" + BaseApplication.getImageurls());
                        if (bitmap1 != null) {  //在后台线程中等待2秒
                            try {
                                Thread.sleep(2 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //使用#post方法，在主线程中设置图片
                            tuxiang_a.post(new Runnable() {

                                @Override
                                public void run() {
                                    tuxiang_a.setImageBitmap(bitmap1);
                                }
                            });
                        }
                    }
                }).start();

            }else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Same steps as the branch above; only the URL is built from the prefix
                        // and the stored value.
                        final Bitmap bitmap1 = getHttpBitmap(Contants.ZAOWUSHAONIAN+BaseApplication.getImageurls());
                        Log.e("bm2=", "bm2=" + BaseApplication.getImageurls());
                        if (bitmap1 != null) {  //在后台线程中等待2秒
                            try {
                                Thread.sleep(2 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //使用#post方法，在主线程中设置图片
                            tuxiang_a.post(new Runnable() {
                                @Override
                                public void run() {
                                    tuxiang_a.setImageBitmap(bitmap1);
                                }
                            });
                        }
                    }
                }).start();
            }
            // Same badge rule as in onCreateView, applied to the VIP flag just re-read from the
            // database.
            if(BaseApplication.getIsvip().equals("1")){
                iv_vip.setBackgroundResource(R.drawable.huiyuan);
            }else{
                iv_vip.setBackgroundResource(R.drawable.viphui);
            }

        }
    }
}
