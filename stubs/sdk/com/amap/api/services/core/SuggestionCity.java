// Stand-in for com.amap.api.services.core.SuggestionCity of the AMap search SDK: a city the service
// suggests when a keyword finds nothing.
package com.amap.api.services.core;

public class SuggestionCity {

	private final String cityName;

	public SuggestionCity(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
