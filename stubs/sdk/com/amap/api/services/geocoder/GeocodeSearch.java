// Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap search SDK (device-only jar,
// not on Maven Central, needs the AMap web service). A reverse-geocode query is answered from its own
// point: the result is posted to the main looper with code 0 and an address text made from the
// coordinates (see RegeocodeAddress).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	private volatile OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {

		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(query.getPoint()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnGeocodeSearchListener current = listener;
				if (current != null) {
					current.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
