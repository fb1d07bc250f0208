/*
 * Lets the user pick any subset of ten fixed vehicle items and returns the picked ones to the
 * calling screen. Each item is an XRReturnBean built once by initData. Each bean has its own
 * TextView cell that toggles it in and out of the shared valus list. A select-all image toggles
 * every cell at once. Each cell's state is kept both in its view tag and selected flag and in
 * valus, so every handler updates all three together. The right title-bar button sends valus back
 * with RESULT_OK.
 */
package com.bravodex.huizusellv1.ui;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.XRReturnBean;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarXRUI extends AbsUI2 {

	public static final String TAG = ChooseCarXRUI.class.getSimpleName();
	
	/**
	 * Second half of the adapter's "position,state" view tag; CLICK marks an item view whose bean
	 * is in valus, NO_CLICK one whose bean is not.
	 */
	public static final String CLICK ="click";
	public static final String NO_CLICK ="no_click";
	/**
	 * One toggle cell per bean; a cell's tag is null while unselected and TAG while selected, and
	 * its selected flag mirrors the tag for the drawable state.
	 */
	TextView grid_one;
	TextView grid_two;
	TextView grid_three;
	TextView grid_four;
	TextView grid_five;
	TextView grid_six;
	TextView grid_seven;
	TextView grid_eight;
	TextView grid_nine;
	TextView grid_ten;
	
	/**
	 * Select-all toggle; its tag is TAG after it has checked everything and null otherwise,
	 * including after any single cell is deselected.
	 */
	ImageView choose_all;
	
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	
	/**
	 * Items shown by the grid adapter, read by position in getCount, getItem and getView.
	 */
	List<XRReturnBean> datas;
	MyGridViewAdapter adapter;
	
	
	/**
	 * Created in initControl, then added as a fragment in initMember and configured in
	 * onAttachedToWindow.
	 */
	protected TitleBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made during the base
		// class's onCreate find this layout's views.
		super.setContentView(R.layout.choose_xn_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		// Every toggle handler, addAll and clearAll write into this list, so it exists before any
		// of them can run.
		valus = new ArrayList<>();
		
		// The handlers add and remove these exact bean instances, so the beans are built here
		// before any listener is attached.
		initData();

		choose_all = (ImageView) findViewById(R.id.choose_all);
		
		grid_one = (TextView) this.findViewById(R.id.grid_one);
		grid_two = (TextView) this.findViewById(R.id.grid_two);
		grid_three = (TextView) this.findViewById(R.id.grid_three);
		grid_four = (TextView) this.findViewById(R.id.grid_four);
		grid_five = (TextView) this.findViewById(R.id.grid_five);
		grid_six = (TextView) this.findViewById(R.id.grid_six);
		grid_seven = (TextView) this.findViewById(R.id.grid_seven);
		grid_eight = (TextView) this.findViewById(R.id.grid_eight);
		grid_nine = (TextView) this.findViewById(R.id.grid_nine);
		grid_ten = (TextView) this.findViewById(R.id.grid_ten);
		
	}
	//绿标 ：1 年检证：2 交强险：3 车牌：4 钢圈：5 四轮：6 油箱盖：7 备胎 8:工具箱9 千斤顶 10
	XRReturnBean greenLabelBean,annualInspectionBean,compulsoryInsuranceBean,
	plateBean,steelRimBean,fourTiresBean,oilCapBean,spareTireBean,toolBoxBean,jackBean;
	/**
	 * Current selection returned to the caller. Entries keep tap order, e.g. tapping grid_three
	 * then grid_one gives values 3 then 1, while addAll rebuilds it in order 1 to 10. Removal
	 * finds the same bean instance that was added.
	 */
	List<XRReturnBean> valus;
	/**
	 * Builds the ten fixed items, each with its display text and an item value from 1 to 10
	 * matching the list in the comment above.
	 */
	private void initData(){
		greenLabelBean = new XRReturnBean();
		greenLabelBean.setItemText("绿标");
		greenLabelBean.setItemValue(1);
		
		annualInspectionBean = new XRReturnBean();
		annualInspectionBean.setItemText("年检证");
		annualInspectionBean.setItemValue(2);
		
		compulsoryInsuranceBean = new XRReturnBean();
		compulsoryInsuranceBean.setItemText("交强险");
		compulsoryInsuranceBean.setItemValue(3);
		
		plateBean = new XRReturnBean();
		plateBean.setItemText("车牌");
		plateBean.setItemValue(4);
		
		steelRimBean = new XRReturnBean();
		steelRimBean.setItemText("钢圈");
		steelRimBean.setItemValue(5);
		
		fourTiresBean = new XRReturnBean();
		fourTiresBean.setItemText("四轮");
		fourTiresBean.setItemValue(6);
		
		oilCapBean = new XRReturnBean();
		oilCapBean.setItemText("油箱盖");
		oilCapBean.setItemValue(7);
		
		spareTireBean = new XRReturnBean();
		spareTireBean.setItemText("备胎");
		spareTireBean.setItemValue(8);
		
		toolBoxBean = new XRReturnBean();
		toolBoxBean.setItemText("工具箱");
		toolBoxBean.setItemValue(9);
		
		jackBean = new XRReturnBean();
		jackBean.setItemText("千斤顶");
		jackBean.setItemValue(10);
	}
	
	@Override
	protected void initControlEvent() {
		
		choose_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A null tag means select-all is not active: check it and select everything.
				// Otherwise uncheck it and clear every cell and the list.
				if(v.getTag()==null){
					choose_all.setImageResource(R.drawable.checkbox_onclick);
					v.setTag(TAG);
					addAll();
				}else{
					choose_all.setImageResource(R.drawable.checkbox);
					v.setTag(null);
					clearAll();
				}
			}
		});

		grid_one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag, not isSelected, decides the branch. Selecting adds the bean.
				// Deselecting removes it and unchecks choose_all, because the set is no longer
				// complete. After select-all, tapping grid_one leaves nine beans with choose_all
				// unchecked, and tapping choose_all again restores all ten. Selecting a cell never
				// re-checks choose_all, even when it completes the set.
				if(v.getTag()==null){
					v.setSelected(true);
					v.setTag(TAG);
					valus.add(greenLabelBean);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(greenLabelBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
					
				}
			}
		});
		
		// The handlers from here to grid_ten repeat the grid_one pattern, each bound to its own
		// bean.
		grid_two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					v.setTag(TAG);
					valus.add(annualInspectionBean);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(annualInspectionBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_three.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(compulsoryInsuranceBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(compulsoryInsuranceBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_four.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(plateBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(plateBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_five.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(steelRimBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(steelRimBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_six.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(fourTiresBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(fourTiresBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_seven.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(oilCapBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(oilCapBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_eight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(spareTireBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(spareTireBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_nine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(toolBoxBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(toolBoxBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
		
		grid_ten.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()==null){
					v.setSelected(true);
					valus.add(jackBean);
					v.setTag(TAG);
				}else{
					v.setSelected(false);
					v.setTag(null);
					valus.remove(jackBean);
					
					choose_all.setImageResource(R.drawable.checkbox);
					choose_all.setTag(null);
				}
			}
		});
				
	}
	
	/**
	 * Clears the list first, so beans already picked one by one are not added a second time. It
	 * then adds all ten in value order and tags every cell TAG, so the next tap on any cell takes
	 * the deselect branch.
	 */
	private void addAll(){
		if(valus!=null){
			valus.clear();
			valus.add(greenLabelBean);
			valus.add(annualInspectionBean);
			valus.add(compulsoryInsuranceBean);
			valus.add(plateBean);
			valus.add(steelRimBean);
			valus.add(fourTiresBean);
			valus.add(oilCapBean);
			valus.add(spareTireBean);
			valus.add(toolBoxBean);
			valus.add(jackBean);
			
			grid_one.setSelected(true);
			grid_one.setTag(TAG);
			
			grid_two.setSelected(true);
			grid_two.setTag(TAG);
			
			
			grid_three.setSelected(true);
			grid_three.setTag(TAG);
			
			grid_four.setSelected(true);
			grid_four.setTag(TAG);
			
			grid_five.setSelected(true);
			grid_five.setTag(TAG);
			
			grid_six.setSelected(true);
			grid_six.setTag(TAG);
			
			grid_seven.setSelected(true);
			grid_seven.setTag(TAG);
			
			grid_eight.setSelected(true);
			grid_eight.setTag(TAG);
			
			grid_nine.setSelected(true);
			grid_nine.setTag(TAG);
			
			grid_ten.setSelected(true);
			grid_ten.setTag(TAG);
		}
	}
	/**
	 * Empties the selection and resets every cell's selected flag and tag, so each next tap takes
	 * the select branch; choose_all's own state is set by the caller.
	 */
	private void clearAll(){
		if(valus!=null){
			valus.clear();
			
			grid_one.setSelected(false);
			grid_one.setTag(null);
			
			grid_two.setSelected(false);
			grid_two.setTag(null);
			
			grid_three.setSelected(false);
			grid_three.setTag(null);
			
			grid_four.setSelected(false);
			grid_four.setTag(null);
			
			grid_five.setSelected(false);
			grid_five.setTag(null);
			
			
			grid_six.setSelected(false);
			grid_six.setTag(null);
			
			grid_seven.setSelected(false);
			grid_seven.setTag(null);
			
			grid_eight.setSelected(false);
			grid_eight.setTag(null);
			
			grid_nine.setSelected(false);
			grid_nine.setTag(null);
			
			grid_ten.setSelected(false);
			grid_ten.setTag(null);
		}
		
	}
	
	@Override
	protected void initMember() {
		// Places titleBar into the R.id.titleBar container and turns off slide-to-finish for this
		// screen.
		Log.i(TAG, "initMember()");
		super.addFgm(R.id.titleBar, this.titleBar);
		super.setSlideFinishEnabled(false);
		
	}

	@Override
	public void onAttachedToWindow() {
		// Sets the title, shows right view 1 as the confirm button, and wires both side buttons
		// before the base class handles the attach.
		this.titleBar.setTitle("车辆性能物品");	
		this.titleBar.setViewVisibility(this.titleBar.getRightView(1), true);
		
		titleBar.getLeftView(1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without calling setResult, so no selection is passed back from this path.
				AbsUI.stopUI(ui);
			}
		});
		
		this.titleBar.getRightView(1).setText("完成");
		titleBar.getRightView(1).setBackgroundResource(R.drawable.date_btn_query_selector);
		titleBar.getRightView(1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Returns the selection under key TAG with RESULT_OK; an empty selection is
				// returned as an empty list. The cast to ArrayList holds because valus is assigned
				// an ArrayList in initControl.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(TAG,(ArrayList<? extends Parcelable>) valus);
				setResult(Activity.RESULT_OK, intent);	
				AbsUI.stopUI(ui);
			}
		});
		
		super.onAttachedToWindow();
		
	}

	/**
	 * Base-class loader hooks; this screen loads nothing, so they do no work and
	 * doInBackgroundLoader returns null.
	 */
	@Override
	protected void onStartLoader() {
		
		
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
		
		
	}
	
	/**
	 * Caches the item's text view so a recycled convertView skips findViewById.
	 */
	class ViewHolder{
		TextView gird_item;
	}
	
	/**
	 * Binds datas to item views. An item's selection is shown by its background drawable and
	 * stored in its tag as "position,state".
	 */
	class MyGridViewAdapter extends BaseAdapter{
		private LayoutInflater Inflater  = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
		public MyGridViewAdapter(){
			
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and stores a holder only when no recycled view is passed in; otherwise the
			// holder is read back from the view's tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView =Inflater.inflate(R.layout.xr_item_layout, null);
				holder.gird_item = (TextView) convertView.findViewById(R.id.grid_item);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.gird_item.setText(datas.get(position).getItemText());
			//0 ：position 1 :标识是否被选中
			boolean selected = valus.contains(datas.get(position));
			holder.gird_item.setBackgroundResource(selected ? R.drawable.choose_click : R.drawable.choose_normal);
			// For example, position 2 whose bean is in valus gets the tag "2,click".
			holder.gird_item.setTag(position+","+(selected ? CLICK : NO_CLICK));
			holder.gird_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Splits the tag back into position and state. "2,click" yields index 2 and
					// takes the else branch, which removes datas.get(2) from valus and retags the
					// view "2,no_click".
					String [] tags = ((String )v.getTag()).split(",");
					if(tags[1].equals(NO_CLICK)){
						v.setBackgroundResource(R.drawable.choose_click);
						v.setTag(tags[0]+","+CLICK);
						valus.add(datas.get(Integer.parseInt(tags[0])));
					}else{
						v.setBackgroundResource(R.drawable.choose_normal);
						valus.remove(datas.get(Integer.parseInt(tags[0])));
						v.setTag(tags[0]+","+NO_CLICK);
					}
				}
			});
			
			return convertView;
		}
	}
}
