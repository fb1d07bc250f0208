package com.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkState {
	private Context context = null;

	public NetworkState(Context context) {
		this.context = context;
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm == null) ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 网络是否可用
	 */
	public boolean isAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * 网络是否已连接
	 */
	public boolean isConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
