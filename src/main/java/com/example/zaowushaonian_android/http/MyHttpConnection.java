/*
 * Runs a blocking HTTP GET with Apache's DefaultHttpClient and hands back the body of a 200
 * response as UTF-8 text, or null.
 */
package com.example.zaowushaonian_android.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * GET 请求，返回 UTF-8 文本
 */
public class MyHttpConnection {

	/**
	 * Returns the body of a 200 answer, or null for any other status or a failed request.
	 */
	public String doGet(String url) {
		String result = null;
		try {
			// A new client is built for every call, and execute blocks the calling thread until
			// the response arrives.
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Any status other than 200, such as 404, leaves result null and the entity is
				// never read.
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
