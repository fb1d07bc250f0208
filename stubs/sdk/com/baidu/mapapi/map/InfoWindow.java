// Stand-in for com.baidu.mapapi.map.InfoWindow of the Baidu map SDK: a view shown at a point of the
// map, with its click listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	private final View view;
	private final LatLng position;
	/**
	 * Kept but never called here; the SDK calls it when the window is tapped.
	 */
	private final OnInfoWindowClickListener listener;

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick();
	}

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		this.view = view;
		this.position = position;
		this.listener = listener;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
