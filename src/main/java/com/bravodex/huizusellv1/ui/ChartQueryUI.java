/*
 * Shows either a day income chart or a month income chart in one container, switched by two tab
 * buttons. The isDay flag records the active tab. It decides which fragment the init methods swap
 * in, and which query screen the search icon opens. Each init method removes the other fragment if
 * it is added and then nulls its reference, so at most one fragment is held at a time.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bravodex.huizusellv1.R;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;

public class ChartQueryUI extends AbsUI2{
public static final String TAG = ChartQueryUI.class.getSimpleName();
	
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	/**
	 * After each init call only one of these is non-null. Switching tabs therefore always builds a
	 * new fragment instance.
	 */
	private DayIncomeFgm dayFgm;
	private MonthIncomeFgm monthFgm;
	ImageView  img_back;
	ImageView query_image;
	Button btn_day;
	Button btn_month;
	/**
	 * Starts true to match the day fragment that initMember shows first.
	 */
	boolean isDay=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chart_main_ui_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStartLoader() {
		
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] resource) {
		
	}

	@Override
	protected void initControl() {
		img_back=(ImageView) findViewById(R.id.img_back);
		query_image=(ImageView) findViewById(R.id.query_image);
		btn_day=(Button) findViewById(R.id.btn_day);
		btn_month=(Button) findViewById(R.id.btn_month);
	}

	@Override
	protected void initControlEvent() {
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		btn_day.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fragment is swapped only when the tab actually changes. Tapping the active
				// tab only reapplies the tab backgrounds.
				if(!isDay){
					isDay=true;
					initDayIncomeFgm();
				}
				changeBg(isDay);
			}
		});
		btn_month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDay){
					isDay=false;
					initMonthIncomeFgm();
				}
				changeBg(isDay);
			}
		});
		query_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The query screen matches the tab currently selected.
				if(isDay){
					AbsUI.startUI(context,DayIncomeQueryUI.class);
				}else {
					AbsUI.startUI(context,MonthIncomeQueryUI.class);
				}
				// The custom enter and exit animations apply to the screen just started.
				ChartQueryUI.this.overridePendingTransition(R.anim.in, R.anim.exit);
			}
		});
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		initDayIncomeFgm();
	}
	
	/**
	 * The month fragment is removed only when it is currently added; the day fragment is added in
	 * every branch. Because monthFgm is cleared at the end, the next month switch creates a new
	 * MonthIncomeFgm.
	 */
	private void initDayIncomeFgm(){
		if(dayFgm != null){
			if(monthFgm != null){
				if(monthFgm.isAdded()){
					super.removeFgm(monthFgm);
					super.addFgm(R.id.fragment_layout, dayFgm);
				} else {
					super.addFgm(R.id.fragment_layout, dayFgm);
				}
			} else {
				super.addFgm(R.id.fragment_layout, dayFgm);
			}
		} else {
			dayFgm = new DayIncomeFgm();
			
			if(monthFgm != null){
				if(monthFgm.isAdded()){
					super.removeFgm(monthFgm);
					super.addFgm(R.id.fragment_layout, dayFgm);
				} else {
					super.addFgm(R.id.fragment_layout, dayFgm);
				}
			} else {
				super.addFgm(R.id.fragment_layout, dayFgm);
			}
		}
		monthFgm = null;
	}

	/**
	 * This mirrors initDayIncomeFgm with the roles swapped. Clearing dayFgm means a later switch
	 * back to day builds a new DayIncomeFgm.
	 */
	private void initMonthIncomeFgm(){
		if(monthFgm != null){
			if(dayFgm != null){
				if(dayFgm.isAdded()){
					super.removeFgm(dayFgm);
					super.addFgm(R.id.fragment_layout, monthFgm);
				} else {
					super.addFgm(R.id.fragment_layout, monthFgm);
				}
			} else {
				super.addFgm(R.id.fragment_layout, monthFgm);
			}
		} else {
			monthFgm = new MonthIncomeFgm();
			
			if(dayFgm != null){
				if(dayFgm.isAdded()){
					super.removeFgm(dayFgm);
					super.addFgm(R.id.fragment_layout, monthFgm);
				} else {
					super.addFgm(R.id.fragment_layout, monthFgm);
				}
			} else {
				super.addFgm(R.id.fragment_layout, monthFgm);
			}
		}
		dayFgm = null;
	}
	
	/**
	 * true highlights the day tab with the left tab background. false highlights the month tab
	 * with the right one. A resource id of 0 removes the other button's background.
	 */
	private void changeBg(boolean bool){
		if (bool) {
			btn_day.setBackgroundResource(R.drawable.tab_left_bg);
			btn_month.setBackgroundResource(0);
		}else {
			btn_day.setBackgroundResource(0);
			btn_month.setBackgroundResource(R.drawable.tab_right_bg);
		}
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
}
