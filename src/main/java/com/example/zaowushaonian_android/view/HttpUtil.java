/*
 * Sends a POST with form parameters through AsyncHttpClient and passes each response and lifecycle
 * callback on to the given HttpHandler, turning byte bodies into strings.
 */
package com.example.zaowushaonian_android.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URI;

import org.apache.http.Header;

public class HttpUtil {

	public static void httpclient(String url, RequestParams params,
			final HttpHandler handler) {
		// Each call builds a new client, so no client settings carry over from one request to the
		// next.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// Decodes the body with the platform default charset, the same way the failure
				// path does.
				handler.onSuccess(new String(bytes));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] bytes, Throwable throwable) {
				// a failed connection delivers no response body
				handler.onFailure(bytes == null ? null : new String(bytes));

			}

			@Override
			public void onCancel() {
				// Each of these overrides calls the caller's handler first and then runs the
				// library's default behaviour.
				handler.onCancel();
				super.onCancel();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				handler.onProgress(bytesWritten, totalSize);
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onStart() {
				handler.onStart();
				super.onStart();
			}

			@Override
			public void onFinish() {
				handler.onFinish();
				super.onFinish();
			}

			@Override
			public URI getRequestURI() {
				// The handler is shown the request URI, but its return value is discarded; the
				// library's own URI is returned.
				handler.getRequestURI(super.getRequestURI());
				return super.getRequestURI();
			}

		});

	}

}
