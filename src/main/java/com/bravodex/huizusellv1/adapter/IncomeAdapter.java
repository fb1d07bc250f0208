/*
 * Binds daily income records to list rows, showing the receivable value, the actual value and the
 * store name. The type passed at construction decides whether each row also shows a parsed date.
 */
package com.bravodex.huizusellv1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.DayIncomeReturnBean;
import com.tools.util.DatetimeUtil;

import java.util.Date;
import java.util.List;

public class IncomeAdapter extends BaseAdapter {

	List<DayIncomeReturnBean> beans;
	Context context;
	LayoutInflater inflater;
	// 0 shows the date column, other values hide it
	int type;

	/**
	 * The inflater is created only when context is non-null. getView needs it to inflate new rows.
	 */
	public IncomeAdapter(List<DayIncomeReturnBean> beans, Context context,
			int type) {
		this.beans = beans;
		this.context = context;
		this.type = type;
		if (this.context != null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public DayIncomeReturnBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.income_item_layout, null);
			holder.day_tv = (TextView) convertView.findViewById(R.id.day_tv);
			holder.shop_tv = (TextView) convertView.findViewById(R.id.shop_tv);
			holder.ys_tv = (TextView) convertView.findViewById(R.id.ys_tv);
			holder.sj_tv = (TextView) convertView.findViewById(R.id.sj_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DayIncomeReturnBean bean = beans.get(position);
		// YS and SS are converted with Double.valueOf, then formatted by DatetimeUtil.formatDouble
		// for ys_tv and sj_tv.
		holder.ys_tv.setText(DatetimeUtil.formatDouble(Double.valueOf(bean.getYS())));
		holder.sj_tv.setText(DatetimeUtil.formatDouble(Double.valueOf(bean.getSS())));

		if (type == 0) {
			// The date is parsed with pattern "yyyy-MM-dd" and redisplayed through
			// DatetimeUtil.toDateString.
			Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd",
					bean.getCurrDate());
			holder.day_tv.setText(DatetimeUtil.toDateString(date));
		} else if (type == 1) {
			holder.day_tv.setVisibility(View.GONE);
		} else {
			holder.day_tv.setVisibility(View.GONE);
		}
		holder.shop_tv.setText(bean.getStoreName());
		// The background is reapplied on every bind, including recycled rows.
		convertView.setBackgroundResource(R.drawable.income_item_drawable);

		return convertView;
	}

	class Holder {
		TextView day_tv, shop_tv, ys_tv, sj_tv;
	}

}
