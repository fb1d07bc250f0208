package com.bravodex.huizusellv1.md5;

import com.tools.util.Log;

import java.security.MessageDigest;

/**
 * 签名:文本加key的MD5(32位小写十六进制)
 */
public class MD5 {

	private static final String TAG = MD5.class.getSimpleName();

	public static String encode(String text, String key) {
		StringBuilder builder = new StringBuilder();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((text + key).getBytes("utf-8"));
			for (byte b : bytes) {
				builder.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			Log.exception(TAG, e);
		}
		return builder.toString();
	}
}
