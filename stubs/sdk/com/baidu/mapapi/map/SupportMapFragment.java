// Stand-in for com.baidu.mapapi.map.SupportMapFragment of the Baidu map SDK: a support-v4 Fragment
// whose view is a plain View and whose map exists from the start, so getBaiduMap() gives it at once.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final BaiduMap map;

	public SupportMapFragment() {
		this(new BaiduMapOptions());
	}

	private SupportMapFragment(BaiduMapOptions options) {
		map = new BaiduMap(options);
	}

	public static SupportMapFragment newInstance(BaiduMapOptions options) {
		return new SupportMapFragment(options);
	}

	public BaiduMap getBaiduMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
