/*
 * Builds and binds row views for WheelView. getItem makes a row from itemResourceId, or a centered
 * TextView for TEXT_VIEW_ITEM_RESOURCE, unless a row is passed in for reuse. It then writes
 * getItemText into the TextView chosen by itemTextResourceId. Subclasses supply only the count and
 * the text.
 */
package com.bravodex.huizusellv1.widget.wheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 显示文字的滚轮适配器：条目从itemResource布局生成（-1时直接用TextView），
 * 文字放进itemTextResource指定的TextView（0时条目本身就是TextView）.
 */
public abstract class AbstractWheelTextAdapter {

	private static final String TAG = AbstractWheelTextAdapter.class.getSimpleName();

	/** 条目直接用TextView */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/** 没有资源 */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Applied in sp through TextView.setTextSize on every bind, so a change takes effect on rows
	 * bound afterwards.
	 */
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public abstract int getItemsCount();

	/** 第index项的文字 */
	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResourceId) {
		// A row passed back for reuse keeps its old layout, so a new resource shows only on rows
		// created after the change.
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 文字大小（sp） */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// Returns null for an index out of range; WheelView never asks for one, since it binds
			// blank positions to the current item.
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				convertView = text;
			} else {
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		TextView textView = null;
		// With NO_RESOURCE the row itself must be the TextView; a row whose root is not a TextView
		// then gets no text.
		if (itemTextResourceId == NO_RESOURCE && convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else if (itemTextResourceId != NO_RESOURCE) {
			View found = convertView.findViewById(itemTextResourceId);
			if (found instanceof TextView) {
				textView = (TextView) found;
			}
		}
		// 条目布局里没有该id时不设文字，由子类自己设置
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			textView.setTextSize(textSize);
		}
		return convertView;
	}
}
