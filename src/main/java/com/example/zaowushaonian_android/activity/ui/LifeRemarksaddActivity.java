/*
 * Lets the user write a new note with a title and body and submit it to the server. Tapping the
 * submit view checks connectivity and that both trimmed fields are non-empty, shows the loading
 * dialog, then starts a background task that posts the form with the user ID, pfkey and a sign
 * value. On the UI thread the task's reply decides whether to show the server message and move to
 * LifeRemarksActivity, or to report a network error. userID and pfkey are read once in onCreate,
 * and title and neirong are set in onClick before the task reads them.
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
 *  备注添加
 */
public class LifeRemarksaddActivity extends Activity implements View.OnClickListener {

    private ImageView iv_fh;
    //提交表单

    TextView fabiao_tv;
    /**
     * Reassigned by ethttp on every submission, so it only references the latest task.
     */
    private AsyncTask<Void, Void, String> tasks = null;
    /**
     * title and neirong carry the trimmed input from onClick to doInBackground; userID and pfkey
     * are loaded in onCreate and sent with every request.
     */
    String rid, userID, pfkey,title,neirong;
    EditText et_remark_pinglun,et_remark_bt;
    private Intent intent;

    /**
     * Created once in onCreate, shown before each request and dismissed in onPostExecute on every
     * outcome.
     */
    private Dialog pb;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_remarkspl);
        iv_fh=(ImageView) findViewById(R.id.fanhui_a);
        iv_fh.setOnClickListener(this);
        fabiao_tv=(TextView) findViewById(R.id.fabiao_tv);
        et_remark_pinglun=(EditText) findViewById(R.id.et_remark_pinglun);
        et_remark_bt=(EditText) findViewById(R.id.et_remark_bt);


        fabiao_tv.setOnClickListener(this);


        // Read once at creation, so the values sent are the ones BaseApplication returned when
        // this screen opened.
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
            case R.id.fabiao_tv:
                //提交
                if (isNetworkAvailable(this) == true){
                    // Trimming makes input of only spaces count as empty; the title is checked
                    // first, so with both fields empty only the title message is shown.
                    title = et_remark_bt.getText().toString().trim();
                    neirong= et_remark_pinglun.getText().toString().trim();
                    if (title.equals("")  ) {
                        Toast.makeText(LifeRemarksaddActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                    }
                    else if(neirong.equals("")){
                        Toast.makeText(LifeRemarksaddActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        // The dialog is shown here rather than in onPreExecute, so it appears only
                        // once validation has passed.
                        pb.show();
                        ethttp();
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
     * Builds and starts an anonymous AsyncTask: doInBackground performs the POST off the UI thread
     * and returns the body or null, and onPostExecute interprets that value on the UI thread.
     */
    private void ethttp() {
        tasks = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                // Dismissed before any parsing, so the dialog closes even when the reply is not
                // valid JSON.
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
                        // flag "1" shows msg, opens LifeRemarksActivity and closes this screen;
                        // flag "4" only shows msg; any other flag shows nothing. A reply lacking
                        // msg or flag makes getString throw JSONException, which is only logged.
                        if (flag.equals("1")) {
                            Toast.makeText(LifeRemarksaddActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LifeRemarksaddActivity.this, LifeRemarksActivity.class);
                            // Request code 0; this activity finishes right after, so it is gone
                            // before any result could come back.
                            startActivityForResult(intent, 0);
                            LifeRemarksaddActivity.this.finish();
                        }
                        if (flag.equals("4")) {
                            Toast.makeText(LifeRemarksaddActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null result means either a non-200 status or an exception inside
                    // doInBackground.
                    Toast.makeText(LifeRemarksaddActivity.this, "网络发生异常,请重新尝试提交", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String doInBackground(Void... arg0) {
                String result = null;
                String url = Contants.URL_LIFENOTESADD;
                Log.e("url==", "" + url);
                try {
                    HttpPost httpPost = new HttpPost(url);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("pfkey", pfkey));
                    list.add(new BasicNameValuePair("userID", userID));
                    // The sign is derived only from userID and pfkey, so it is the same whatever
                    // title and content are sent.
                    String sign = RSAUtils.getSign(userID, pfkey);
                    list.add(new BasicNameValuePair("sign", sign));
                    list.add(new BasicNameValuePair("title", title));
                    list.add(new BasicNameValuePair("content", neirong));

                    // UTF-8 form encoding carries non-ASCII titles and content as percent-encoded
                    // UTF-8 bytes.
                    httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Any other status leaves result null; for example a 500 reply reaches
                    // onPostExecute as null and produces the network error toast.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity(),
                                "UTF-8");
                    }

                } catch (Exception e) {
                    // Any failure while building, sending or reading the request yields null
                    // instead of propagating.
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        };

        tasks.execute();

    }

    /**
     * Returns true when at least one entry from getAllNetworkInfo is CONNECTED; a null manager or
     * null array gives false. The loop keeps going after a match, which does not change the
     * result.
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
