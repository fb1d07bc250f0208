/*
 * Shows a fixed grid of 33 car body parts, lets the user mark at most one as damaged, and returns
 * that choice to the calling screen. initControl fills datas and finds the grid. initMember then
 * uses the grid and the titleBar created there to mount the title bar and bind the adapter. The
 * adapter draws each cell from datas and valus, and each cell's click listener adds or removes its
 * bean in valus. The 完成 button set up in onAttachedToWindow puts valus into the result Intent and
 * closes the screen.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 车身损伤部位
 *
 */
public class SSBodyUI extends AbsUI2 {
	protected TitleBar titleBar;
	/**
	 * TAG is both the log tag and the extra key for the returned list, so a caller reads the
	 * result under the simple class name "SSBodyUI".
	 */
	public static final String TAG = SSBodyUI.class.getSimpleName();
	/**
	 * CLICK and NO_CLICK form the state half of each cell's tag; the listener only tests for
	 * NO_CLICK, so any other state counts as selected.
	 */
	public static final String CLICK = "click";
	public static final String NO_CLICK = "no_click";
	GridView ss_grid;
	MyGridViewAdapter adapter;
	List<Integer> ss_lists;
	/**
	 * Holds the selected beans, which are the same objects stored in datas; it is created as an
	 * ArrayList, which the cast in the 完成 handler relies on.
	 */
	List<XRReturnBean> valus;
	List<XRReturnBean> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById in initControl can find ss_grid only after this layout has been set.
		setContentView(R.layout.choose_ss_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		ss_lists = new ArrayList<Integer>();
		valus = new ArrayList<XRReturnBean>();
		datas = new ArrayList<XRReturnBean>();
		ss_grid = (GridView) findViewById(R.id.ss_grid);
		initDatas();
	}

	/**
	 * Builds the parts in grid order, and each itemValue equals the bean's index in datas, from 0
	 * for 前杠 to 32 for 左倒车镜. Inserting a part in the middle shifts every later position, so the
	 * values after it need renumbering to stay equal to their positions.
	 */
	private void initDatas() {
		XRReturnBean d1 = new XRReturnBean();
		d1.setItemText("前杠");
		d1.setItemValue(0);

		XRReturnBean d2 = new XRReturnBean();
		d2.setItemText("车前灯和前叶子");
		d2.setItemValue(1);

		XRReturnBean d3 = new XRReturnBean();
		d3.setItemText("引擎盖");
		d3.setItemValue(2);

		XRReturnBean d4 = new XRReturnBean();
		d4.setItemText("车前镜");
		d4.setItemValue(3);

		XRReturnBean d5 = new XRReturnBean();
		d5.setItemText("车顶");
		d5.setItemValue(4);

		XRReturnBean d6 = new XRReturnBean();
		d6.setItemText("车后镜");
		d6.setItemValue(5);

		XRReturnBean d7 = new XRReturnBean();
		d7.setItemText("车尾箱");
		d7.setItemValue(6);

		XRReturnBean d8 = new XRReturnBean();
		d8.setItemText("车后灯和后叶子");
		d8.setItemValue(7);

		XRReturnBean d9 = new XRReturnBean();
		d9.setItemText("后杠");
		d9.setItemValue(8);

		XRReturnBean d10 = new XRReturnBean();
		d10.setItemText("左前杠");
		d10.setItemValue(9);

		XRReturnBean d11 = new XRReturnBean();
		d11.setItemText("左前叶子");
		d11.setItemValue(10);

		XRReturnBean d12 = new XRReturnBean();
		d12.setItemText("左前车轮");
		d12.setItemValue(11);

		XRReturnBean d13 = new XRReturnBean();
		d13.setItemText("左前车门");
		d13.setItemValue(12);

		XRReturnBean d14 = new XRReturnBean();
		d14.setItemText("左前镜");
		d14.setItemValue(13);

		XRReturnBean d15 = new XRReturnBean();
		d15.setItemText("左后门");
		d15.setItemValue(14);

		XRReturnBean d16 = new XRReturnBean();
		d16.setItemText("左后镜");
		d16.setItemValue(15);

		XRReturnBean d17 = new XRReturnBean();
		d17.setItemText("左后叶子");
		d17.setItemValue(16);

		XRReturnBean d18 = new XRReturnBean();
		d18.setItemText("左后车轮");
		d18.setItemValue(17);

		XRReturnBean d19 = new XRReturnBean();
		d19.setItemText("左后杠");
		d19.setItemValue(18);

		XRReturnBean d20 = new XRReturnBean();
		d20.setItemText("右后车轮");
		d20.setItemValue(19);

		XRReturnBean d21 = new XRReturnBean();
		d21.setItemText("右后叶子");
		d21.setItemValue(20);

		XRReturnBean d22 = new XRReturnBean();
		d22.setItemText("右前车门");
		d22.setItemValue(21);

		XRReturnBean d23 = new XRReturnBean();
		d23.setItemText("右前镜");
		d23.setItemValue(22);

		XRReturnBean d24 = new XRReturnBean();
		d24.setItemText("右后车门");
		d24.setItemValue(23);

		XRReturnBean d25 = new XRReturnBean();
		d25.setItemText("右后镜");
		d25.setItemValue(24);

		XRReturnBean d26 = new XRReturnBean();
		d26.setItemText("右前车轮");
		d26.setItemValue(25);

		XRReturnBean d27 = new XRReturnBean();
		d27.setItemText("右前叶子");
		d27.setItemValue(26);

		XRReturnBean d28 = new XRReturnBean();
		d28.setItemText("右前杠");
		d28.setItemValue(27);

		XRReturnBean d29 = new XRReturnBean();
		d29.setItemText("右倒车镜");
		d29.setItemValue(28);

		XRReturnBean d30 = new XRReturnBean();
		d30.setItemText("右倒后杠");
		d30.setItemValue(29);

		XRReturnBean d31 = new XRReturnBean();
		d31.setItemText("右挡版");
		d31.setItemValue(30);

		XRReturnBean d32 = new XRReturnBean();
		d32.setItemText("左挡版");
		d32.setItemValue(31);

		XRReturnBean d33 = new XRReturnBean();
		d33.setItemText("左倒车镜");
		d33.setItemValue(32);

		datas.add(d1);
		datas.add(d2);
		datas.add(d3);
		datas.add(d4);
		datas.add(d5);
		datas.add(d6);
		datas.add(d7);
		datas.add(d8);
		datas.add(d9);
		datas.add(d10);

		datas.add(d11);
		datas.add(d12);
		datas.add(d13);
		datas.add(d14);
		datas.add(d15);
		datas.add(d16);
		datas.add(d17);
		datas.add(d18);
		datas.add(d19);
		datas.add(d20);

		datas.add(d21);
		datas.add(d22);
		datas.add(d23);
		datas.add(d24);
		datas.add(d25);
		datas.add(d26);
		datas.add(d27);
		datas.add(d28);
		datas.add(d29);
		datas.add(d30);

		datas.add(d31);
		datas.add(d32);
		datas.add(d33);
	}

	@Override
	protected void initControlEvent() {

	}

	/**
	 * The part list is built locally, so no background load runs and the loader hooks do nothing.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}
	
	/**
	 * Uses titleBar, ss_grid and datas, so it depends on initControl having run first.
	 */
	@Override
	protected void initMember() {
		Log.i(TAG, "initMember()");
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		adapter = new MyGridViewAdapter();
		ss_grid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The left view closes the screen without setting a result here; only the 完成 view on the right
	 * returns valus.
	 */
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("车辆损伤部位");
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		titleBar.getRightView(1).setText("完成");
		titleBar.getRightView(1).setBackgroundResource(R.drawable.date_btn_query_selector);
		titleBar.getRightView(1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With 车前镜 selected, the extra is a one-element list holding that bean with
				// itemValue 3; with nothing selected it is an empty list.
				intent.putParcelableArrayListExtra(TAG, (ArrayList<? extends Parcelable>) valus);
				// -1 is Activity.RESULT_OK.
				setResult(-1, intent);
				AbsUI.stopUI(ui);
			}
		});
		super.onAttachedToWindow();
	}

	@Override
	protected void onStartLoader() {

	}
	
	/**
	 * Reads the selection from valus on every bind, so a recycled cell shows the state of its new
	 * position.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private LayoutInflater Inflater;

		public MyGridViewAdapter() {
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, which in this list also equals the bean's itemValue.
			return position;
		}

		/**
		 * convertView is reused through ViewHolder. Each bind sets the cell's tag and background from
		 * valus and replaces its click listener. The listener reads the position from the tag, not from
		 * the captured argument.
		 */
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = Inflater.inflate(R.layout.xr_item_layout, null);
				viewHolder.gird_item = (TextView) convertView.findViewById(R.id.grid_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.gird_item.setText(datas.get(position).getItemText());
			// tag holds "position,state"; only one item may be selected at a time
			boolean selected = valus.contains(datas.get(position));
			viewHolder.gird_item.setBackgroundResource(selected ? R.drawable.choose_click : R.drawable.choose_normal);
			viewHolder.gird_item.setTag(position + "," + (selected ? CLICK : NO_CLICK));
			viewHolder.gird_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping 引擎盖 with nothing selected splits "2,no_click" into ["2","no_click"],
					// marks the cell, sets the tag to "2,click" and adds datas.get(2) to valus. A
					// tap on another cell then finds one item in valus and does nothing, and
					// tapping 引擎盖 again clears it.
					String[] values = ((String) v.getTag()).split(",");
					if (values[1].equals(NO_CLICK)) {
						if(valus.size()<=0){
							v.setBackgroundResource(R.drawable.choose_click);
							v.setTag(values[0] + "," + CLICK);
							valus.add(datas.get(Integer.parseInt(values[0])));
						}
					} else {
						v.setBackgroundResource(R.drawable.choose_normal);
						valus.remove(datas.get(Integer.parseInt(values[0])));
						v.setTag(values[0] + "," + NO_CLICK);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Stored as the row view's tag so recycled rows skip findViewById, while the TextView's own
	 * tag carries the position and state string.
	 */
	class ViewHolder {
		TextView gird_item;
	}
}
