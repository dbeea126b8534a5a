package com.example.zaowushaonian_android.http;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * GET 与 POST 请求，返回 UTF-8 文本
 */
public class MyHttpConnection {

	/**
	 * Returns the body of a 200 answer, or null for any other status or a failed request.
	 */
	public String doGet(String url) {
		return execute(new HttpGet(url));
	}

	/**
	 * Posts the params as a form body, so that a password stays out of the URL; answers as doGet.
	 */
	public String doPost(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return execute(post);
	}

	private String execute(HttpUriRequest request) {
		String result = null;
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
