/*
 * Wheel adapter for a run of integers, with minValue at index 0.
 */
package com.bravodex.huizusellv1.widget.wheel.adapters;

import android.content.Context;

/**
 * 数字滚轮适配器：minValue到maxValue，按format格式化
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private static final String TAG = NumericWheelAdapter.class.getSimpleName();

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 1 to 12 gives 12 items, and maxValue below minValue gives 0 or
		// less.
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		// A format such as "%02d" turns 5 into "05"; a null format gives the plain number.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
