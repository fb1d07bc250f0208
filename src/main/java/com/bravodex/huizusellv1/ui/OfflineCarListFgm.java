/*
 * Reuses the online car list for offline cars, with its own layout, status 2 in place of the
 * parent's value, and the offline count from each CarTypesNumberBean.Data.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CarTypesNumberBean;

/**
 * 离线车辆列表: OnlineCarListFgm的孪生类, carStatus为2, 显示离线数量
 */
public class OfflineCarListFgm extends OnlineCarListFgm {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.offline_carlist_layout, container, false);
	}

	@Override
	protected void initControl() {
		super.initControl();
		// The inherited online_number field now points at the offline counter, so whatever the
		// parent writes to it lands in this view.
		online_number = (TextView) ui.findViewById(R.id.offline_number);
	}

	@Override
	protected int carStatus() {
		return 2;
	}

	@Override
	protected int count(CarTypesNumberBean.Data data) {
		return data.getOffline();
	}
}
