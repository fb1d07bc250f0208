/*
 * Holds a fixed map of demo account entries, filled once at class load; the getter returns that
 * same mutable map, so callers share changes.
 */
package com.bravodex.huizusellv1.ram;

import java.util.HashMap;
import java.util.Map;

public class AccountDemoRam {
	private static Map<String, String> map = new HashMap<String, String>();
	static {
		 map.put("yanshi", "yanshi");
	}

	public static Map<String, String> getAccountDemoList() {
		return map;
	}
}
