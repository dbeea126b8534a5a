/*
 * Base class for HttpUtil callbacks: subclasses must handle success and failure bodies as strings,
 * and every other hook does nothing unless it is overridden.
 */
package com.example.zaowushaonian_android.view;

import java.net.URI;

public abstract class HttpHandler {

	public abstract void onSuccess(String t);

	public abstract void onFailure(String t);

	public void onCancel() {
	}

	public void onProgress(int bytesWritten, int totalSize) {

	}

	public void onStart() {

	}

	public void onFinish() {

	}

	public URI getRequestURI(URI requestURI) {
		return requestURI;
	}

}
