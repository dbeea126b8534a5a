/*
 * Reports whether the device has a connected active network, either through an instance bound to a
 * Context or through a static call.
 */
package com.example.zaowushaonian_android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {
	private Context context;
	public CheckNetwork(Context context){
		this.context=context;
	}
	/**
	 * With &&, the second check runs only when the first one passed.
	 */
	public boolean isCheck(){
		//是否有网络（检查两次）
		return isNetworkAvailable(context) && isNetworkAvailable(context);
	}
	public static boolean isNetworkAvailable(Context context) {
	     boolean bisConnFlag=false;  
	     try {
			// Any exception, such as one from a null context, is caught and leaves the flag false.
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			     NetworkInfo network = conManager.getActiveNetworkInfo();  
			     if(network!=null && network.isConnected()){
			    	 bisConnFlag=true;
			     }
		} catch (Exception e) {
			e.printStackTrace();
		}
	     return bisConnFlag;
	
}
}
