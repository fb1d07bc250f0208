/*
 * Wheel adapter over an array, with one plain TextView row per element.
 */
package com.bravodex.huizusellv1.widget.wheel.adapters;

import android.content.Context;

/**
 * 数组滚轮适配器
 *
 * @param <T> 条目类型，显示它的toString
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private static final String TAG = ArrayWheelAdapter.class.getSimpleName();

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = items[index];
		// CharSequence elements are returned as they are, keeping any styling; other elements use
		// toString, which throws on a null element.
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item.toString();
	}
}
