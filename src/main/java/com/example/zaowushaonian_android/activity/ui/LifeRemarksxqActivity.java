/*
 * Shows an existing note passed in by the launching Intent and sends the user's edits to the
 * server. onCreate fills the title and body fields and the date label from the extras rid, title,
 * content and createTime; the view with id shanchu_tv acts as the submit button. On submit, the
 * trimmed fields are validated, the loading dialog is shown, and xghttp posts them together with
 * rid, userID, pfkey and a sign value in a background task. The JSON reply decides whether to show
 * the server message and open LifeRemarksActivity, or to report a network failure.
 */
package com.example.zaowushaonian_android.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaowushaonian_android.R;
import com.example.zaowushaonian_android.http.Contants;
import com.example.zaowushaonian_android.sign.RSAUtils;
import com.example.zaowushaonian_android.util.BaseApplication;
import com.example.zaowushaonian_android.util.Z_PopuWindou;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活随记详情修改
 *
 */
public class LifeRemarksxqActivity extends Activity implements View.OnClickListener {

    private ImageView iv_fh;
    //提交表单

    TextView fabiao_tv;
    /**
     * Reassigned by xghttp on each submission; only the latest task is referenced.
     */
    private AsyncTask<Void, Void, String> tasks = null;
    /**
     * rid identifies the note being edited and is sent unchanged; titles and contents hold the
     * edited, trimmed text that doInBackground posts.
     */
    String rid, userID, pfkey,titles,contents;
    EditText et_remark_pinglun,et_remark_bt;
    private Intent intent;
    TextView tv_remark_time;
    /**
     * Initial values from the Intent, used only to fill the views; the submitted values are titles
     * and contents.
     */
    String title,content,createTime;


    private Dialog pb;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_remarksxq);
        iv_fh=(ImageView) findViewById(R.id.fanhui_a);
        iv_fh.setOnClickListener(this);
        intent=getIntent();
         // rid is read without a check, so a missing extra is posted as a null value.
         rid=intent.getStringExtra("rid");
        content=intent.getStringExtra("content");
        title=intent.getStringExtra("title");
        // Keeps the first ten characters for display; createTime must be present and at least ten
        // long, otherwise this throws and the activity fails to start. For example "2020-01-02
        // 10:30:00" would show as "2020-01-02".
        createTime=intent.getStringExtra("createTime").substring(0,10);
        // The submit view is looked up by shanchu_tv and stored in fabiao_tv; onClick dispatches
        // on this same id.
        fabiao_tv=(TextView) findViewById(R.id.shanchu_tv);
        et_remark_pinglun=(EditText) findViewById(R.id.et_remark_pinglun);
        et_remark_bt=(EditText) findViewById(R.id.et_remark_bt);
        tv_remark_time=(TextView) findViewById(R.id.tv_remark_time);
        et_remark_bt.setText(title);
        et_remark_pinglun.setText(content);
        tv_remark_time.setText(createTime);
        fabiao_tv.setOnClickListener(this);
        // Read once at creation and reused by every request this screen sends.
        userID = BaseApplication.getUserID();
        pfkey = BaseApplication.getPfkey();
        pb = Z_PopuWindou.createLoadingDialog(this, "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui_a:
                //返回键
                this.finish();
                break;
            case R.id.shanchu_tv:
//                修改提交
                if (isNetworkAvailable(this) == true){
                    // Input of only spaces counts as empty; the title is checked before the
                    // content, so only one message appears per tap.
                    titles = et_remark_bt.getText().toString().trim();
                    contents= et_remark_pinglun.getText().toString().trim();
                    if (titles.equals("")  ) {
                        Toast.makeText(LifeRemarksxqActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                    }
                    else if(contents.equals("")){
                        Toast.makeText(LifeRemarksxqActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        // The dialog is shown only after validation passes, and dismissed in
                        // onPostExecute.
                        pb.show();
                        xghttp();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "当前没有可用网络！",
                            Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds and starts an anonymous AsyncTask whose doInBackground returns the response body or
     * null, and whose onPostExecute reads flag and msg from it on the UI thread.
     */
    private void xghttp() {
        tasks = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                // Dismissed first, so every branch below, including a JSON parse error, leaves the
                // dialog closed.
                pb.dismiss();
                if (result != null) {
                    Log.e("result11=", "" + result);
                    String msg, flag;
                    try {
                        JSONObject object = new JSONObject(result);
                        msg = object.getString("msg");
                        Log.e("msg=", "" + msg);
                        flag = object.getString("flag");
                        Log.e("flag=", "" + flag);
                        // flag "1" shows msg, opens LifeRemarksActivity and finishes this screen;
                        // flag "4" shows msg and keeps the edits on screen; other flags produce no
                        // feedback.
                        if (flag.equals("1")) {
                            Toast.makeText(LifeRemarksxqActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LifeRemarksxqActivity.this, LifeRemarksActivity.class);
                            // Request code 0; finishing right after means this activity receives
                            // no result.
                            startActivityForResult(intent, 0);
                            LifeRemarksxqActivity.this.finish();
                        }
                        if (flag.equals("4")) {
                            Toast.makeText(LifeRemarksxqActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached when doInBackground returned null, because of a non-200 status or an
                    // exception.
                    Toast.makeText(LifeRemarksxqActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... arg0) {
                String result = null;
                String url = Contants.URL_LIFENOTESXG;
                Log.e("url==", "" + url);
                try {
                    HttpPost httpPost = new HttpPost(url);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("pfkey", pfkey));
                    list.add(new BasicNameValuePair("userID", userID));
                    // The sign depends only on userID and pfkey, not on rid, title or content.
                    String sign = RSAUtils.getSign(userID, pfkey);
                    list.add(new BasicNameValuePair("sign", sign));
                    // rid is the field that tells the server which note to update, alongside the
                    // edited title and content.
                    list.add(new BasicNameValuePair("rid", rid));
                    list.add(new BasicNameValuePair("title", titles));
                    list.add(new BasicNameValuePair("content", contents));

                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Only status 200 yields a body; for example a 404 leaves result null and
                    // leads to the network error toast.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity(),
                                "UTF-8");
                    }

                } catch (Exception e) {
                    // Any exception in building, sending or reading the request is logged and
                    // turned into null.
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        };

        tasks.execute();

    }

    /**
     * Returns true if any network returned by getAllNetworkInfo is CONNECTED; a null
     * ConnectivityManager or a null array leaves the result false.
     */
    public boolean isNetworkAvailable(Activity activity) {
        boolean state = false;
        ConnectivityManager cm = (ConnectivityManager) activity
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (cm == null) {

        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        state = true;
                    }
                }
            }
        }
        return state;
    }

}
