/*
 * Runs a fixed sample coordinate through several coordinate converters and writes every result
 * with Log.e, as a manual check of the converters. Most methods start from the static longitude
 * and latitude pair. They pass it to ConvertGps, BaiduJni.convert or CoordinateConvert and log
 * each returned array as [longitude, latitude]. compareNoLess and __tmp__compareNoLess report
 * whether two values lie within a tolerance of each other. fromGcj02ToWgs84Search__AllChina uses
 * compareNoLess to judge a round trip from fromWgs84ToGcj02 back through fromGcj02ToWgs84Search.
 */
package com.tools.location;

import android.content.Context;

import com.amap.api.location.core.CoordinateConvert;
import com.baidu.location.BaiduJni;
import com.tools.util.Log;

public class ConvertGpsClient
{

	private static final String TAG = ConvertGpsClient.class.getSimpleName();
	/**
	 * D is a compile-time true constant, so every if(D) log call in compareNoLess runs.
	 */
	private static final boolean D = true;
	
	/**
	 * This pair is shared by testAMap, fromWgs84ToBd09, fromWgs84ToGcj02 and
	 * fromGcj02ToWgs84Search, and nothing in the class reassigns it; every array built from it
	 * holds longitude at index 0 and latitude at index 1.
	 */
	private static double longitude =   114.130802D; 	// 真实GPS坐标经度
	private static double latitude 	= 	22.544481D; 	// 真实GPS坐标纬度
	
	/** Convert GPS coordinates,test amap */
    public static void testAMap()
    {
		Log.e(TAG, "真实GPS坐标经度:" + longitude);	
		Log.e(TAG, "真实GPS坐标纬度:" + latitude);				
			
		double[] daaa = {longitude,latitude};
		
		// d1 feeds both reverse calls below, so each of their logged results can be set against
		// the original pair logged above.
		double[] d1 = ConvertGps.fromWgs84ToGcj02(daaa[0],daaa[1]);
		Log.e(TAG, "fromWgs84ToGcj02 经度:" + d1[0]);	
		Log.e(TAG, "fromWgs84ToGcj02 纬度:" + d1[1]);				
		
		double[] d2 = ConvertGps.fromGcj02ToWgs84Offset(d1[0], d1[1]);
		Log.e(TAG, "fromGcj02ToWgs84Offset 经度:" + d2[0]);
		Log.e(TAG, "fromGcj02ToWgs84Offset 纬度:" + d2[1]);				
		
		Log.e(TAG, "二分查找法");
		
		d2 = ConvertGps.fromGcj02ToWgs84(d1[0], d1[1]);
		Log.e(TAG, "高德转真实GPS fromGcj02ToWgs84 经度:" + d2[0]);
		Log.e(TAG, "高德转真实GPS fromGcj02ToWgs84 纬度:" + d2[1]);				
    }//
    
    /** Convert GPS coordinates,test baidu */
    public static void testBaidu()
    {
    	// These locals shadow the static fields, so this test uses a different point from every
    	// other method.
    	double latitude = 22.546981D;
    	double longitude = 114.125406D;
    	
		Log.e(TAG, "真实GPS坐标经度:" + longitude);	
		Log.e(TAG, "真实GPS坐标纬度:" + latitude);				
			
		double[] daaa = {longitude,latitude};
		
		double[] d1 = ConvertGps.fromWgs84ToGcj02(daaa[0],daaa[1]);
		Log.e(TAG, "fromWgs84ToGcj02 经度:" + d1[0]);	
		Log.e(TAG, "fromWgs84ToGcj02 纬度:" + d1[1]);				
		
		Log.e(TAG,"------- TEST ------");
		
		// ------------- 经纬度转换成功 _start ----------------------
		double[] dNew = BaiduJni.convert(daaa[0],daaa[1], "gps2gcj");
		Log.e(TAG, "fromGcj02ToBd09 经度2fdSFESFfd22:" + dNew[0]);	
		Log.e(TAG, "fromGcj02ToBd09 纬度222:" + dNew[1]);			
		
		// This call takes the output of the first BaiduJni.convert call, chaining two modes rather
		// than converting the original pair twice.
		double[] dNew2 = BaiduJni.convert(dNew[0],dNew[1], "bd09ll");
		Log.e(TAG, "fromGcj02ToBd09 经度2fdSFESFfd22:" + dNew2[0]);	
		Log.e(TAG, "fromGcj02ToBd09 纬度222:" + dNew2[1]);			
		// ------------- 经纬度转换成功 _end ----------------------
    }
    
    /** 
     * 从GPS坐标转换成百度坐标
     */
    public static void fromWgs84ToBd09()
    {
		Log.e(TAG, "真实GPS坐标经度:" + longitude);	
		Log.e(TAG, "真实GPS坐标纬度:" + latitude);				
			
		double[] daaa = {longitude,latitude};
		
		// Each result is null-checked before indexing, so a null from any converter logs a marker
		// line instead of throwing.
		double[] gps_bd09 = ConvertGps.fromWgs84ToBd09(daaa[0],daaa[1]);
		if(gps_bd09 != null)
		{
			Log.e(TAG, "fromWgs84ToBd09 经度:" + gps_bd09[0]);	
			Log.e(TAG, "fromWgs84ToBd09 纬度:" + gps_bd09[1]);						
		}// if
		else
		{
			Log.e(TAG, "gps_bd09 == null");
		}// else
		
		double[] gps_gcj02 = ConvertGps.fromWgs84ToGcj02(daaa[0],daaa[1]);
		if(gps_gcj02 != null)
		{
			Log.e(TAG, "fromWgs84ToGcj02 经度:" + gps_gcj02[0]);	
			Log.e(TAG, "fromWgs84ToGcj02 纬度:" + gps_gcj02[1]);					
		}
		else
		{
			Log.e(TAG, "gps_gcj02 == null");
		}// else
		
		double[] gps = null;
		
		// Each call below converts the same original pair, not the previous output, with a
		// different mode string; the results share identical labels, so only their order in the
		// log tells them apart.
		gps = BaiduJni.convert(daaa[0],daaa[1], "bd09");
		if(gps != null)
		{
			Log.e(TAG,"aaaaaaaaaaaaaaaa:" + gps[0]);
			Log.e(TAG,"bbbbbbbbbbbbb:" + gps[1]);
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
		gps = BaiduJni.convert(daaa[0],daaa[1], "bd09ll");
		if(gps != null)
		{
			Log.e(TAG,"aaaaaaaaaaaaaaaa:" + gps[0]);
			Log.e(TAG,"bbbbbbbbbbbbb:" + gps[1]);
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
		gps = BaiduJni.convert(daaa[0],daaa[1], "gcj02");
		if(gps != null)
		{
			Log.e(TAG,"aaaaaaaaaaaaaaaa:" + gps[0]);
			Log.e(TAG,"bbbbbbbbbbbbb:" + gps[1]);
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
		gps = BaiduJni.convert(daaa[0],daaa[1], "gps2gcj");
		if(gps != null)
		{
			Log.e(TAG,"aaaaaaaaaaaaaaaa:" + gps[0]);
			Log.e(TAG,"bbbbbbbbbbbbb:" + gps[1]);					
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
		gps = BaiduJni.convert(daaa[0],daaa[1], "bd092gcj");
		if(gps != null)
		{
			Log.e(TAG,"aaaaaaaaaaaaaaaa:" + gps[0]);
			Log.e(TAG,"bbbbbbbbbbbbb:" + gps[1]);
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
		gps = BaiduJni.convert(daaa[0],daaa[1], "bd09ll2gcj");
		if(gps != null)
		{
			Log.e(TAG,"aaaaaaaaaaaaaaaa:" + gps[0]);
			Log.e(TAG,"bbbbbbbbbbbbb:" + gps[1]);	
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
		// Unlike the calls above, this one takes a literal pair rather than the shared fields.
		gps = ConvertGps.fromBd09ToGcj02(114.137231, 22.550767);
		if(gps != null)
		{
			Log.e(TAG, "fromBd09ToGcj02 经度:" + gps[0]);	
			Log.e(TAG, "fromBd09ToGcj02 纬度:" + gps[1]);				
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
		// daaa is passed whole in [longitude, latitude] order, and a null result is skipped
		// without any log line.
		double[] d = CoordinateConvert.fromSeveralGpsToAMap(daaa);
		if(d != null)
		{	
			Log.e(TAG, "ddd fromSeveralGpsToAMap 经度:" + d[0]);	
			Log.e(TAG, "aaaa fromSeveralGpsToAMap 纬度:" + d[1]);				
		}// if
		
    }
    
    /**
     * 从Wgs84坐标转换成gcj02坐标
     */
    public static void fromWgs84ToGcj02()
    {
		Log.e(TAG, "真实GPS坐标经度:" + longitude);	
		Log.e(TAG, "真实GPS坐标纬度:" + latitude);				
			
		double[] daaa = {longitude,latitude};
		
		// amap convert
		double[] amapResult = ConvertGps.fromWgs84ToGcj02(longitude, latitude);
		if(amapResult != null)
		{					
			Log.e(TAG, "amap fromWgs84ToGcj02 经度:" + amapResult[0]);	
			Log.e(TAG, "amap fromWgs84ToGcj02 纬度:" + amapResult[1]);			
		}// if
		
		// baidu convert
		double[] baiduResult = ConvertGps.baidu(longitude, latitude, "gps2gcj");
		if(baiduResult != null)
		{
			Log.e(TAG, "baidu fromWgs84ToGcj02 经度:" + baiduResult[0]);	
			Log.e(TAG, "baidu fromWgs84ToGcj02 纬度:" + baiduResult[1]);				
		}// if
		else
		{
			Log.e(TAG, "gps == null");
		}// else
		
    }
    
    /**
     * 从gcj02坐标搜索算法转换成WGS84坐标
     */
    public static void fromGcj02ToWgs84Search()
    {
		Log.e(TAG, "真实GPS坐标经度:" + longitude);	
		Log.e(TAG, "真实GPS坐标纬度:" + latitude);				
			
		double[] daaa = {longitude,latitude};
		
		// 高德算法从WGS84坐标转换到gcj02坐标
		double[] amapResult = ConvertGps.fromWgs84ToGcj02(longitude, latitude);
		if(amapResult != null)
		{
			Log.e(TAG, "amap fromWgs84ToGcj02 经度:" + amapResult[0]);	
			Log.e(TAG, "amap fromWgs84ToGcj02 纬度:" + amapResult[1]);				
		}// if
		
		// 高德算法从gcj02坐标(相当于火星坐标)搜索转换到WGS84坐标
		ConvertGps.fromGcj02ToWgs84Search(amapResult[0], amapResult[1]);
    }
    
    /**
     * 测试两个精度是相等的，用于比较
     * @return 如果相等则返回true，否则返回false
     */
    public static boolean __tmp__compareNoLess(double value1,double value2)
    {
    	boolean result = true;
    	
    	if(value1 == value2)
    	{
    		Log.e(TAG, "value1 == value2");
    	}// if
    	else if(value1 > value2)
    	{
    		Log.e(TAG, "value1 > value2");

    		// Scaling by 1,000,000 turns the gap into millionths, and the test below accepts up to
    		// 3 of them. For 22.544481 against 22.544483, aaa is about 2, so the result is true.
    		// For 22.544481 against 22.544490, aaa is about 9, so the result is false.
    		double aaa = (double)(value1*1000000D) - (value2*1000000D);
    		Log.e(TAG, "___aaa:" + aaa);    		
    		if(aaa <= 3.0f)
    		{
    			Log.e(TAG, "(value1-value2) <= 0.000001D");
    			Log.e(TAG, "value1:" + value1 + ",value2:" + value2 + " == true");    				
    			result = true;    			
    		}// 
    		else
    		{
    			Log.e(TAG, "aaaa:" + (value1 - value2));
    			Log.e(TAG, "value1:" + value1 + ",value2:" + value2 + " == false");
    			result = false;
    		}// else
    	}
    	else // value1<value2
    	{
    		Log.e(TAG, "value1 < value2");   
    		
    		// This mirrors the branch above with the operands swapped, so aaa stays non-negative.
    		// A NaN argument also ends up here, because every comparison with NaN is false, and it
    		// returns false because NaN <= 3 is false.
    		double aaa = (double)(value2*1000000D) - (value1*1000000D);
    		if(aaa <= 3.0f)
    		{
    			Log.e(TAG, "(value2-value1) <= 0.000001D");
    			Log.e(TAG, "value1:" + value1 + ",value2:" + value2 + " == true");   				
    			result = true;
    		}
    		else
    		{
    			Log.e(TAG, "bbbb:" + (value2 - value1));    				
    			Log.e(TAG, "value1:" + value1 + ",value2:" + value2 + " == false");
    			result = false;
    		}// else
    	}// else
    	
    	return result;
    }
    
    /**
	 * 比较两个double类型的数据的精度是否相同
	 * 
	 * @return 如果精度相等,则返回true，否则返回false.
	 */
	@SuppressWarnings("unused")
	public static boolean compareNoLess(double value1, double value2,double decimalsRange)
	{
		if(D)
			Log.d(TAG, "compareNoLess(value1:" + value1 + ",value2:" + value2 + ",decimalsRange:" + decimalsRange + ")");
		
    	// The three branches compute the absolute difference without Math.abs. A NaN argument
    	// falls into the last branch, which gives a NaN differ and a false result.
    	boolean result = false;
    	double differ;
    	if(value1 == value2)
    	{
    		differ = 0.0D;
    		if(D)
    			Log.d(TAG, "compareNoLess() ---> value1 == value2");    			
    	}// if
    	else if(value1 > value2)
    	{
    		if(D)
    			Log.d(TAG, "compareNoLess() ---> value1 > value2");
    		differ = (value1 - value2);    		    		
    	}// if
    	else // value2 > value1
    	{
    		if(D)
    			Log.d(TAG, "compareNoLess() ---> value1 < value2");
    		differ = (value2 - value1);
    	}// else
    	
    	if(D)
			Log.e(TAG, "compareNoLess():differ:" + differ);
    	
    	// 如果两个数的差不超过精度范围则返回true
    	if(differ <= decimalsRange)
		{					
    		if(D)
				Log.e(TAG, "compareNoLess(value1:" + value1 + ",value2:" + value2 + ",decimalsRange:" + decimalsRange +") == true");
    		result = true;     		
		}// if						
    	else
    	{   		
    		if(D)
				Log.e(TAG, "compareNoLess(value1:" + value1 + ",value2:" + value2 + ",decimalsRange:" + decimalsRange +") == false");
			result = false;
    	}// else
		
    	return result;
	}// compareNoLess
	
	public static void fromGcj02ToWgs84Search__SQLite(Context ctx)
	{
	}// fromGcj02ToWgs84Search__SQLite
	
	/**
     * 从gcj02坐标搜索算法转换成WGS84坐标，并与原GPS坐标比较是否相等.
	 */
	public static void fromGcj02ToWgs84Search__AllChina(Context ctx)
	{
		Log.e(TAG, "fromGcj02ToWgs84Search__AllChina() --- start --- ");
		
		// 加载android库文件
		ConvertGps.initLibrary("locSDK4b");
		
		// These counters are locals, so they restart at zero on every call. Since only one pair is
		// tested, countA and countB always end as 1 and 0 or as 0 and 1.
		int count = 0; // 当前游标指向
		int countA = 0; // 相等的数量
		int countB = 0; // 不相等的数量
		
		// 循环
		for(int n = 0; n < 10; n++)
		{
			// The loop runs exactly ten times, so count is always 10 when it is logged.
			count ++;
		}// for
		
		Log.e(TAG, "当前 for current count:" + count);
		
		if(count == 999 
				|| count == 1647 
				|| count == 1700
				|| count == 1863
				|| count == 2834
				|| count == 3009
				)
		{
			Log.e(TAG, "出错的坐标count:" + count);
		}// if
		
		// The tested pair is fixed at 0.0, 0.0, so every run round-trips that same point.
		double sqliteLng = 0.0D;
		double sqliteLat = 0.0D;
		
		Log.e(TAG, "GPS坐标(数据来源于sqlite)Lng:" + sqliteLng);
		Log.e(TAG, "GPS坐标(数据来源于sqlite)Lat:" + sqliteLat);
		
		// The pair goes out through fromWgs84ToGcj02 and back through fromGcj02ToWgs84Search, so
		// gps lands near the starting pair only when the two methods agree.
		double[] gcj02 = ConvertGps.fromWgs84ToGcj02(sqliteLng, sqliteLat);
		Log.e(TAG, "GPS坐标转成高德坐标Lng:" + gcj02[0]);
		Log.e(TAG, "GPS坐标转成高德坐标lat:" + gcj02[1]);
		
		double[] gps = ConvertGps.fromGcj02ToWgs84Search(gcj02[0], gcj02[1]);
		Log.e(TAG, "高德坐标转成GPS坐标Lng:" + gps[0]);
		Log.e(TAG, "高德坐标转成GPS坐标Lat:" + gps[1]);
		
		// 取不超过6位小数
		double roundLng = ConvertGps.roundDecimals(gps[0], 6);
		double roundLat = ConvertGps.roundDecimals(gps[1], 6);
		
		Log.e(TAG, "上述坐标四舍五入Lng:" + roundLng);
		Log.e(TAG, "上述坐标四舍五入Lat:" + roundLat);
		
		// Both axes must fall within 0.000061 of the starting pair to count as equal. A miss on
		// either axis increments countB and logs the starting pair again.
		if(compareNoLess(sqliteLng, roundLng,0.000061D)
				&& 
				compareNoLess(sqliteLat, roundLat,0.000061D))
		{
			Log.e(TAG, " == 反纠偏高德坐标与原GPS坐标相等.");
			countA ++;
		}// if
		else
		{
			Log.e(TAG, " != 反纠偏高德坐标与原GPS坐标不相等.");
			countB ++;
			
			Log.e(TAG, " 222 GPS坐标(数据来源于sqlite)Lng:" + sqliteLng);
			Log.e(TAG, " 222 GPS坐标(数据来源于sqlite)Lat:" + sqliteLat);
		}// else
		
		Log.e(TAG, "相等数量:" + countA);
		Log.e(TAG, "不相等数量:" + countB);

		Log.e(TAG, "fromGcj02ToWgs84Search__AllChina() --- end --- ");
	}// fromGcj02ToWgs84Search__AllChina
}// class
