// Stand-in for com.baidu.mapapi.search.core.SearchResult of the Baidu search SDK (device-only, not on
// Maven Central): the base of every search answer, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS, ST_EN_TOO_NEAR
	}

	public final ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
