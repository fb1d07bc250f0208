// Stand-in for com.amap.api.services.poisearch.PoiSearch of the AMap search SDK (device-only jar, not
// on Maven Central, needs the AMap web service). There is no place data without the service: a search
// is answered, posted to the main looper with code 0, by a result for its own query that holds no
// places and no suggested cities.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiSearch {

	private final Query query;
	private volatile OnPoiSearchListener listener;

	public interface OnPoiSearchListener {

		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail result, int rCode);
	}

	public static class Query {

		private final String queryString;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.category = category;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		/**
		 * Page size and number are kept, but searchPOIAsyn ignores them, whereas AMap's service
		 * returns the requested page of places.
		 */
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = new PoiResult(query, new ArrayList<PoiItem>(), new ArrayList<SuggestionCity>());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OnPoiSearchListener current = listener;
				if (current != null) {
					current.onPoiSearched(result, 0);
				}
			}
		});
	}
}
