package com.bravodex.huizusellv1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;

import java.util.List;

/**
 * 登录框下拉的已保存帐号;删除时从列表和数据库中去掉该帐号,再通知clickListener
 */
public class PopupWindowListAdapter extends BaseAdapter {

	private static final String TAG = PopupWindowListAdapter.class.getSimpleName();

	List<UserMSg> users;

	Context context;

	View.OnClickListener clickListener;

	LayoutInflater inflater;

	public PopupWindowListAdapter(List<UserMSg> users, Context context, View.OnClickListener clickListener) {
		this.users = users;
		this.context = context;
		this.clickListener = clickListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popup_list_adapter, null);
			holder = new ViewHolder();
			holder.account_tv = (TextView) convertView.findViewById(R.id.account_tv);
			holder.list_item_del = (ImageView) convertView.findViewById(R.id.list_item_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.account_tv.setText(users.get(position).getEmpName());
		holder.list_item_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "delete:" + users.get(position).getEmpName());
				// 表中的帐号整体重写,与查询历史的做法一样
				users.remove(position);
				SQLiteSingle.getInstance().deleteTable(UserMSg.class);
				SQLiteSingle.getInstance().insert(users);
				notifyDataSetChanged();
				clickListener.onClick(v);
			}
		});

		return convertView;
	}

	class ViewHolder {

		TextView account_tv;

		ImageView list_item_del;
	}

}
