// Stand-in for com.baidu.mapapi.search.route.TransitRouteResult of the Baidu search SDK. The app
// starts no Baidu route search, so no instance is ever made; the type is only named by the listener.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

	private TransitRouteResult() {
		super(ERRORNO.RESULT_NOT_FOUND);
	}
}
