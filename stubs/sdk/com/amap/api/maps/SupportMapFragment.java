// Stand-in for com.amap.api.maps.SupportMapFragment of the AMap Android SDK: a support-v4 Fragment
// whose view is a plain View and whose map exists from the start, so getMap() gives it at once.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final AMap map = new AMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public AMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
