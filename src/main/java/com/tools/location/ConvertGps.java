package com.tools.location;

import com.tools.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 坐标转换: WGS-84 (GPS), GCJ-02 (高德/国测局) and BD-09 (百度), in plain Java. Every method takes
 * longitude first and returns {longitude, latitude}. GCJ-02 uses the public offset formula on the
 * Krasovsky ellipsoid and leaves points outside China unchanged; BD-09 is the public transform on top
 * of GCJ-02.
 */
public class ConvertGps {

	private static final String TAG = ConvertGps.class.getSimpleName();

	/**
	 * Name of the native location library (lib<name>.so) that BaiduJni loads; none of the conversions
	 * here use it.
	 */
	public static String libraryName = "locSDK4b";

	private static final double A = 6378245.0D;
	private static final double EE = 0.00669342162296594323D;
	private static final double X_PI = Math.PI * 3000.0D / 180.0D;

	/**
	 * 设置并加载库文件
	 * 
	 * @return false when lib<name>.so is not there
	 */
	public static boolean initLibrary(String name) {
		libraryName = name;
		try {
			System.loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "lib" + name + ".so不存在.");
			return false;
		}
	}

	/**
	 * GPS坐标转高德坐标
	 */
	public static double[] fromWgs84ToGcj02(double lng, double lat) {
		if (outOfChina(lng, lat)) {
			return new double[] { lng, lat };
		}
		double dLat = transformLat(lng - 105.0D, lat - 35.0D);
		double dLng = transformLng(lng - 105.0D, lat - 35.0D);
		double radLat = lat / 180.0D * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0D) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0D) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lng + dLng, lat + dLat };
	}

	/**
	 * 高德坐标转GPS坐标, one step: the offset at the GCJ-02 point is taken back (error up to a few
	 * metres).
	 */
	public static double[] fromGcj02ToWgs84Offset(double lng, double lat) {
		double[] gcj = fromWgs84ToGcj02(lng, lat);
		return new double[] { lng * 2 - gcj[0], lat * 2 - gcj[1] };
	}

	/**
	 * 高德坐标转GPS坐标, 二分查找法: halves a 0.01 degree box around the point until the forward
	 * conversion meets the point within 1e-9 degrees (at most 30 steps).
	 */
	public static double[] fromGcj02ToWgs84(double lng, double lat) {
		double minLng = lng - 0.01D;
		double maxLng = lng + 0.01D;
		double minLat = lat - 0.01D;
		double maxLat = lat + 0.01D;
		double wgsLng = lng;
		double wgsLat = lat;
		for (int i = 0; i < 30; i++) {
			wgsLng = (minLng + maxLng) / 2;
			wgsLat = (minLat + maxLat) / 2;
			double[] gcj = fromWgs84ToGcj02(wgsLng, wgsLat);
			double dLng = gcj[0] - lng;
			double dLat = gcj[1] - lat;
			if (Math.abs(dLng) < 1e-9D && Math.abs(dLat) < 1e-9D) {
				break;
			}
			if (dLng > 0) {
				maxLng = wgsLng;
			} else {
				minLng = wgsLng;
			}
			if (dLat > 0) {
				maxLat = wgsLat;
			} else {
				minLat = wgsLat;
			}
		}
		return new double[] { wgsLng, wgsLat };
	}

	/**
	 * 高德坐标转GPS坐标, 搜索算法: starts at the point and moves back by the remaining difference of the
	 * forward conversion until it is below 1e-9 degrees (at most 30 steps).
	 */
	public static double[] fromGcj02ToWgs84Search(double lng, double lat) {
		double wgsLng = lng;
		double wgsLat = lat;
		for (int i = 0; i < 30; i++) {
			double[] gcj = fromWgs84ToGcj02(wgsLng, wgsLat);
			double dLng = gcj[0] - lng;
			double dLat = gcj[1] - lat;
			if (Math.abs(dLng) < 1e-9D && Math.abs(dLat) < 1e-9D) {
				break;
			}
			wgsLng -= dLng;
			wgsLat -= dLat;
		}
		return new double[] { wgsLng, wgsLat };
	}

	/**
	 * 高德坐标转百度坐标
	 */
	public static double[] fromGcj02ToBd09(double lng, double lat) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002D * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003D * Math.cos(lng * X_PI);
		return new double[] { z * Math.cos(theta) + 0.0065D, z * Math.sin(theta) + 0.006D };
	}

	/**
	 * 百度坐标转高德坐标
	 */
	public static double[] fromBd09ToGcj02(double lng, double lat) {
		double x = lng - 0.0065D;
		double y = lat - 0.006D;
		double z = Math.sqrt(x * x + y * y) - 0.00002D * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003D * Math.cos(x * X_PI);
		return new double[] { z * Math.cos(theta), z * Math.sin(theta) };
	}

	/**
	 * GPS坐标转百度坐标
	 */
	public static double[] fromWgs84ToBd09(double lng, double lat) {
		double[] gcj = fromWgs84ToGcj02(lng, lat);
		return fromGcj02ToBd09(gcj[0], gcj[1]);
	}

	/**
	 * The conversions named like BaiduJni's modes: "gps2gcj" and "gcj02" GPS to GCJ-02, "bd09ll"
	 * GCJ-02 to BD-09, "bd092gcj" and "bd09ll2gcj" BD-09 to GCJ-02. Any other mode gives null.
	 */
	public static double[] baidu(double lng, double lat, String mode) {
		if ("gps2gcj".equals(mode) || "gcj02".equals(mode)) {
			return fromWgs84ToGcj02(lng, lat);
		} else if ("bd09ll".equals(mode)) {
			return fromGcj02ToBd09(lng, lat);
		} else if ("bd092gcj".equals(mode) || "bd09ll2gcj".equals(mode)) {
			return fromBd09ToGcj02(lng, lat);
		}
		Log.e(TAG, "baidu(): mode " + mode + " is not converted.");
		return null;
	}

	/**
	 * 四舍五入, 保留decimals位小数
	 */
	public static double roundDecimals(double value, int decimals) {
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	private static boolean outOfChina(double lng, double lat) {
		return lng < 72.004D || lng > 137.8347D || lat < 0.8293D || lat > 55.8271D;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
		ret += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
		ret += (20.0D * Math.sin(y * Math.PI) + 40.0D * Math.sin(y / 3.0D * Math.PI)) * 2.0D / 3.0D;
		ret += (160.0D * Math.sin(y / 12.0D * Math.PI) + 320.0D * Math.sin(y * Math.PI / 30.0D)) * 2.0D / 3.0D;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
		ret += (20.0D * Math.sin(6.0D * x * Math.PI) + 20.0D * Math.sin(2.0D * x * Math.PI)) * 2.0D / 3.0D;
		ret += (20.0D * Math.sin(x * Math.PI) + 40.0D * Math.sin(x / 3.0D * Math.PI)) * 2.0D / 3.0D;
		ret += (150.0D * Math.sin(x / 12.0D * Math.PI) + 300.0D * Math.sin(x / 30.0D * Math.PI)) * 2.0D / 3.0D;
		return ret;
	}
}
