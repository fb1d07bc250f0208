/*
 * Binds a list of violation records to list rows, one record per row. getView inflates the row
 * layout only when no recycled view is passed in, keeps its eleven TextViews in a ChildrenHolder
 * stored as the view's tag, then fills them from the record at that position. The list given to
 * the constructor is kept by reference, not copied.
 */
package com.bravodex.huizusellv1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.bean.ViloateMessageBean;
import com.tools.util.DatetimeUtil;

import java.util.Date;
import java.util.List;

public class ViolateMessageAdapter extends BaseAdapter {
	
	Context context;
	
	LayoutInflater inflater;
	
	List<ViloateMessageBean> messageBeans;
	
	public ViolateMessageAdapter(Context context,List<ViloateMessageBean> messageBeans) {
		this.context=context;
		this.messageBeans=messageBeans;
		this.inflater=LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {

		return messageBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return messageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are just positions, so an item's id changes when earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildrenHolder childrenHolder;
		// A null convertView means there is no recycled row, so the views are looked up once here
		// and cached in the tag, letting later recycles skip findViewById.
		if(convertView==null){
			childrenHolder=new ChildrenHolder();
			convertView=inflater.inflate(R.layout.violate_children_layout, null);
			childrenHolder.car_name=(TextView)convertView.findViewById(R.id.car_name);
			childrenHolder.dowith_tv=(TextView)convertView.findViewById(R.id.dowith_tv);
			childrenHolder.car_code=(TextView)convertView.findViewById(R.id.car_code);
			childrenHolder.car_time=(TextView)convertView.findViewById(R.id.car_time);
			childrenHolder.violate_guisu=(TextView)convertView.findViewById(R.id.violate_guisu);
			childrenHolder.violate_where=(TextView)convertView.findViewById(R.id.violate_where);
			childrenHolder.violate_reason=(TextView)convertView.findViewById(R.id.violate_reason);
			childrenHolder.koufen=(TextView)convertView.findViewById(R.id.koufen);
			childrenHolder.fakuan=(TextView)convertView.findViewById(R.id.fakuan);
			childrenHolder.violate_code=(TextView)convertView.findViewById(R.id.violate_code);
			childrenHolder.book_code=(TextView)convertView.findViewById(R.id.book_code);
			convertView.setTag(childrenHolder);
		}else{
			childrenHolder=(ChildrenHolder)convertView.getTag();
		}
		
		// Every field is rebound on each call, new or recycled, so no text from a previous record
		// is left behind.
		ViloateMessageBean bean=messageBeans.get(position);
		// A slash is appended to the vehicle type, e.g. "SUV" shows as "SUV/".
		childrenHolder.car_name.setText(bean.getDAVehicleTypeTxt()+"/");
		
		// Only the exact string "0" shows 未办理 (not handled) in red; any other status value shows
		// 已办理 (handled) in green.
		if (bean.getHandleStatus().equals("0")) {
			childrenHolder.dowith_tv.setText("未办理");
			childrenHolder.dowith_tv.setTextColor(Color.parseColor("#CC0000"));
		}else {
			childrenHolder.dowith_tv.setText("已办理");
			childrenHolder.dowith_tv.setTextColor(Color.parseColor("#33CC00"));
		}
		childrenHolder.dowith_tv.setVisibility(View.VISIBLE);
		childrenHolder.car_code.setText(bean.getCarNumberTxt());
		// The violation time has to be in yyyy-MM-dd HH:mm:ss form to be parsed before it is
		// reformatted for display.
		Date date=DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm:ss", bean.getVioTime());
		childrenHolder.car_time.setText(DatetimeUtil.toDatetimeString2(date));
		childrenHolder.violate_guisu.setText(bean.getLocationName());
		childrenHolder.violate_where.setText(bean.getVioLocation());
		childrenHolder.violate_reason.setText(bean.getVioReason());
		childrenHolder.koufen.setText(bean.getVioDegree());
		// The fine must be a numeric string, because Double.parseDouble throws
		// NumberFormatException otherwise; the formatted amount gets 元 (yuan) appended.
		Double money=Double.parseDouble(bean.getVioFine());
		childrenHolder.fakuan.setText(DatetimeUtil.formatDouble(money)+"元");
		childrenHolder.violate_code.setText(bean.getVioCode());
		childrenHolder.book_code.setText(bean.getVioArchive());
		
		
		return convertView;
	}
	
	
	class ChildrenHolder{
		
		TextView car_name,dowith_tv,car_code,car_time,violate_guisu,violate_where,
		violate_reason,koufen,fakuan,violate_code,book_code;
		
	}

}
