package com.bravodex.huizusellv1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;

import java.util.HashMap;

/**
 * 指令模式列表,单选;states以位置(字符串)为key记录是否选中
 */
public class CommandModeAdapter extends BaseAdapter {

	private static final String TAG = CommandModeAdapter.class.getSimpleName();

	Context context;

	String[] modes;

	LayoutInflater inflater;

	public HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public CommandModeAdapter(Context context, String[] modes) {
		this.context = context;
		this.modes = modes;
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < modes.length; i++) {
			states.put(String.valueOf(i), false);
		}
	}

	@Override
	public int getCount() {
		return modes.length;
	}

	@Override
	public Object getItem(int position) {
		return modes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_command_mode_item, null);
			holder = new ViewHolder();
			holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.rb_light = (RadioButton) convertView.findViewById(R.id.rb_light);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_device_name.setText(modes[position]);
		holder.rb_light.setChecked(states.get(String.valueOf(position)));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (String key : states.keySet()) {
					states.put(key, false);
				}
				states.put(String.valueOf(position), true);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {

		TextView tv_device_name;

		RadioButton rb_light;
	}

}
