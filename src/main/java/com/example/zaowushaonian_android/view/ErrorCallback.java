/*
 * Callback interface that hands a failure's Throwable to whoever is waiting on the operation.
 */
package com.example.zaowushaonian_android.view;

public interface ErrorCallback {
	void onError(Throwable e);
}
