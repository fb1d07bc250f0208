// Stand-in for com.amap.api.maps.MapsInitializer of the AMap Android SDK. The JVM map has no engine
// to start, so there is nothing to initialise; the checked exception of the SDK's signature stays.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {

	public static void initialize(Context context) throws RemoteException {
	}
}
