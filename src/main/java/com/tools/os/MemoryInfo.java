/*
 * Converts byte counts to KB, MB and GB by dividing by 1024 at each step, and builds a crash
 * report from the runtime's maximum heap, a used figure, and their difference, all in megabytes.
 */
package com.tools.os;

import android.content.Context;
import android.os.Debug;

public class MemoryInfo {
	/**
	 * Stays null when the constructor gets null.
	 */
	protected Context context=null;
	public MemoryInfo(Context ctx){
		if(ctx!=null){
			context=ctx;
		}
	}
	
	public static double toKB(long byteLength){
		return byteLength/1024d;
	}
	
	public static double toM(long byteLength){
		// Example: 1048576 bytes gives 1024.0 KB, then 1.0 MB.
		return toKB(byteLength)/1024d;
	}
	
	public static double toG(long byteLength){
		return toM(byteLength)/1024d;
	}
	
    /**
     * 获取崩溃时的内存信息
     */
    public String toCrashString() {
    	long max=Runtime.getRuntime().maxMemory();
        String maxStr=toM(max)+"M";
        // The used figure is the native heap size plus the Java heap's current total, so max minus
        // it can fall below zero.
        long usied=Debug.getNativeHeapSize()+Runtime.getRuntime().totalMemory();
        return ("\u6700\u5927\u53ef\u5206\u914d\u7684\u5185\u5b58:"+maxStr+"\n\u5df2\u4f7f\u7528\u7684\u5185\u5b58:"+toM(usied)+"M\n\u672a\u4f7f\u7528\u7684\u5185\u5b58:"+toM((max-usied))+"M");
    }

	
}
