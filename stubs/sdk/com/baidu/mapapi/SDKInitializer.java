// Stand-in for com.baidu.mapapi.SDKInitializer of the Baidu map SDK (device-only, not on Maven
// Central). The JVM map has no engine to start, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
