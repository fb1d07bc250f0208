/*
 * Loads the native library named by ConvertGps.libraryName once, when the class is initialized,
 * and records a failed load in a flag so that convert can refuse to run. When the library is
 * present, convert looks up a static method on com.baidu.location.Jni by reflection and calls it.
 * It passes the caller's two coordinates and the mode string straight through, and returns a new
 * two-element array copied from the start of that method's result. A failed lookup or call, a null
 * result, a result that is not a double array, or one shorter than two all give null rather than
 * an exception.
 */
package com.baidu.location;

import com.tools.lang.reflect.ReflectTool;
import com.tools.location.ConvertGps;
import com.tools.util.Log;

import java.lang.reflect.Method;

public class BaiduJni {

	private static final String TAG = BaiduJni.class.getSimpleName();
	private static final boolean D = true;
	public static final String Bd09 = "bd09";
	public static final String Bd09ll = "bd09ll";
	public static final String Gcj02 = "gcj02";
	public static final String Gps2Gcj = "gps2gcj";
	public static final String Bd092Gcj = "bd092gcj";
	public static final String Bd09ll2Gcj = "bd09ll2gcj";
	private static int MODE_BD09 = 0;
	private static int MODE_BD09LL = 1;
	private static int MODE_GCJ02 = 2;
	private static int MODE_GPS2GCJ = 11;
	private static int MODE_BD092GCJ = 12;
	private static int MODE_BD09LL2GCJ = 13;
	private static int MODE_RESERVED_14 = 14;
	private static int BUFFER_LIMIT = 1024;
	/**
	 * Set only by the static initializer; once it is true, every convert call throws instead of
	 * trying the reflective call.
	 */
	private static boolean libLoadFailed = false;

	static {
		try {
			// Runs once at class initialization; the UnsatisfiedLinkError is caught so the class
			// still loads and convert can report the missing library itself.
			System.loadLibrary(ConvertGps.libraryName);
		} catch (UnsatisfiedLinkError localUnsatisfiedLinkError) {
			localUnsatisfiedLinkError.printStackTrace();
			libLoadFailed = true;
		}
	}

	/**
	 * 转换经纬度
	 * 
	 * @return double[]
	 */
	public static double[] convert(double paramDouble1, double paramDouble2,
			String paramString) {
		// Throws IllegalStateException instead of returning null, so callers can tell a missing
		// library apart from a failed conversion.
		if (libLoadFailed) {
			String message = String.format("no found the lib%s.so file.",
					ConvertGps.libraryName);
			Log.e(TAG, message);
			message = String.format("lib%s.so不存在.",
					ConvertGps.libraryName);
			Log.e(TAG, message);
			message = String.format("no found the lib%s.so file. 库文件不存在.",
					ConvertGps.libraryName);
			throw new IllegalStateException(message);
		}
		if (D) {
			Log.d(TAG, "库文件存在:" + ConvertGps.libraryName);
		}

		if (D) {
			Log.d(TAG, "convert():paramDouble1经度:" + paramDouble1);
		}
		if (D) {
			Log.d(TAG, "convert():paramDouble2纬度:" + paramDouble2);
		}
		if (D) {
			Log.d(TAG, "convert():paramString第三个参数:" + paramString);
		}
		// Left at -1 when the string matches none of the six names; a null paramString throws
		// NullPointerException at the first equals, which is outside the try and so is not turned
		// into null.
		int i = -1;
		// 判断传参
		if (paramString.equals(Bd09)) {
			i = MODE_BD09;
		} else if (paramString.equals(Bd09ll)) {
			i = MODE_BD09LL;
		} else if (paramString.equals(Gcj02)) {
			i = MODE_GCJ02;
		} else if (paramString.equals(Gps2Gcj)) {
			i = MODE_GPS2GCJ;
		} else if (paramString.equals(Bd092Gcj)) {
			i = MODE_BD092GCJ;
		} else if (paramString.equals(Bd09ll2Gcj)) {
			i = MODE_BD09LL2GCJ;
		}
		if (D) {
			Log.d(TAG, "convert():i:" + i);
		}

		try {

			String className = "com.baidu.location.Jni";
			String methodName = "if";
			if (D) {
				Log.d(TAG, "convert():isMethodExists:" + ReflectTool.isMethodExists(className, methodName));
			}
			if (D) {
				Log.d(TAG, "convert():isMethodExists:" + ReflectTool.isMethodExists(className, "if"));
			}
			if (D) {
				Log.d(TAG, "convert():isMethodExists:" + ReflectTool.isMethodExists(className, "jdMethod_if"));
			}
			// The lookup is by name and by the exact parameter types double, double, String, and
			// the method is invoked statically with no receiver object.
			Method method = ReflectTool.getMethod(className, methodName, double.class, double.class, String.class);
			Object obj = ReflectTool.invokeStaticMethod(method, paramDouble1, paramDouble2, paramString);
			if (obj != null) {
				// A result that is not a double array fails this cast with ClassCastException,
				// which the catch below turns into null.
				double[] arrayOfDouble = (double[]) obj;
				if (arrayOfDouble != null && arrayOfDouble.length >= 2) {
					// Copies only the first two values, so a longer result such as {x, y, z} comes
					// back as {x, y}.
					double[] result = new double[] { arrayOfDouble[0],
							arrayOfDouble[1] };
					if (D) {
						Log.d(TAG, "convert():arrayOfDouble[0]转换经度:"
								+ result[0]);
					}
					if (D) {
						Log.d(TAG, "convert():arrayOfDouble[1]转换纬度:"
								+ result[1]);
					}
					return result;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
