// Stand-in for com.amap.api.location.core.CoordinateConvert of the AMap location SDK: GPS (WGS-84)
// to AMap (GCJ-02), computed by the project's ConvertGps.
package com.amap.api.location.core;

import com.tools.location.ConvertGps;

public class CoordinateConvert {

	/** lngLat is {longitude, latitude}; so is the result. */
	public static double[] fromSeveralGpsToAMap(double[] lngLat) {
		if (lngLat == null || lngLat.length < 2) {
			return null;
		}
		return ConvertGps.fromWgs84ToGcj02(lngLat[0], lngLat[1]);
	}
}
