/*
 * Reuses the online car list with its own layout, status code 3, and the alarm count in place of
 * the online count.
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
 * 报警车辆列表: OnlineCarListFgm的孪生类, carStatus为3, 显示报警数量
 */
public class WarnCarListFgm extends OnlineCarListFgm {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.warn_carlist_layout, container, false);
	}

	@Override
	protected void initControl() {
		// The parent's lookup runs first, then online_number is pointed at warn_number, so
		// whatever the parent writes there lands in this layout.
		super.initControl();
		online_number = (TextView) ui.findViewById(R.id.warn_number);
	}

	@Override
	protected int carStatus() {
		return 3;
	}

	@Override
	protected int count(CarTypesNumberBean.Data data) {
		return data.getAlarm();
	}
}
