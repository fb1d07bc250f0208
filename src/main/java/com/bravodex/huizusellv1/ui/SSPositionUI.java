/*
 * Shows a grid of eight damage directions, lets the user pick at most one, and returns it to the
 * caller under the extra key "SSPositionUI". initControl builds datas and finds the grid, and
 * initMember must run after it to mount the title bar and bind the adapter. Taps on cells change
 * the shared valus list, and 完成 sends that list back with RESULT_OK.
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
 * 车身损伤位置
 *
 */
public class SSPositionUI extends AbsUI2 {
	protected TitleBar titleBar;
	public static final String TAG = SSPositionUI.class.getSimpleName();
	public static final String CLICK = "click";
	public static final String NO_CLICK = "no_click";
	MyGridViewAdapter adapter;
	GridView xr_grid;
	/**
	 * Selected beans, taken from datas; created as an ArrayList so the cast when building the
	 * result holds.
	 */
	List<XRReturnBean> valus;
	List<Integer> xn_lists;
	/**
	 * Fixed direction list; an index here is the grid position written into each cell's tag.
	 */
	List<XRReturnBean> datas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before initControl looks up R.id.gridview.
		setContentView(R.layout.choose_xn_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		xn_lists = new ArrayList<Integer>();
		valus = new ArrayList<XRReturnBean>();
		datas = new ArrayList<XRReturnBean>();
		xr_grid = (GridView) findViewById(R.id.gridview);
		initData();
	}

	/**
	 * Here itemValue starts at 1, so it is always position + 1. For example, the cell at position
	 * 4 is 左前 with value 5, and its tag begins with "4", the index into datas rather than the
	 * value.
	 */
	private void initData() {
		XRReturnBean bean1 = new XRReturnBean();
		bean1.setItemText("前");
		bean1.setItemValue(1);

		XRReturnBean bean2 = new XRReturnBean();
		bean2.setItemText("后");
		bean2.setItemValue(2);

		XRReturnBean bean3 = new XRReturnBean();
		bean3.setItemText("左");
		bean3.setItemValue(3);

		XRReturnBean bean4 = new XRReturnBean();
		bean4.setItemText("右");
		bean4.setItemValue(4);

		XRReturnBean bean5 = new XRReturnBean();
		bean5.setItemText("左前");
		bean5.setItemValue(5);

		XRReturnBean bean6 = new XRReturnBean();
		bean6.setItemText("右前");
		bean6.setItemValue(6);

		XRReturnBean bean7 = new XRReturnBean();
		bean7.setItemText("左后");
		bean7.setItemValue(7);

		XRReturnBean bean8 = new XRReturnBean();
		bean8.setItemText("右后");
		bean8.setItemValue(8);

		datas.add(bean1);
		datas.add(bean2);
		datas.add(bean3);
		datas.add(bean4);
		datas.add(bean5);
		datas.add(bean6);
		datas.add(bean7);
		datas.add(bean8);
	}

	@Override
	protected void initControlEvent() {

	}

	/**
	 * Directions are built locally, so no loading is needed and this returns null.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		
	}
	
	/**
	 * Relies on titleBar, xr_grid and datas created in initControl.
	 */
	@Override
	protected void initMember() {
		Log.i(TAG, "initMember()");
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		adapter = new MyGridViewAdapter();
		xr_grid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回 on the left closes without a result here; 完成 on the right returns valus, which holds zero
	 * or one direction.
	 */
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("车辆损伤位置");
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		titleBar.getRightView(1).setText("完成");
		titleBar.getRightView(1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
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
			return position;
		}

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
			// State comes from valus on each bind, so a recycled cell never keeps the highlight of
			// its previous position.
			viewHolder.gird_item.setText(datas.get(position).getItemText());
			// tag holds "position,state"; only one item may be selected at a time
			boolean selected = valus.contains(datas.get(position));
			viewHolder.gird_item.setBackgroundResource(selected ? R.drawable.choose_click : R.drawable.choose_normal);
			viewHolder.gird_item.setTag(position + "," + (selected ? CLICK : NO_CLICK));
			viewHolder.gird_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping 右后 with nothing selected splits "7,no_click", adds datas.get(7)
					// (value 8) and marks the cell. Any other unselected tap then does nothing
					// until 右后 is tapped again and removed.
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
	 * Kept as the row view's tag, separate from the TextView tag that carries the position and
	 * state.
	 */
	class ViewHolder {
		TextView gird_item;
	}
}
