/*
 * Shows a five-tab order screen, where a row of image tabs inside a horizontal scroller and a
 * ViewPager of five list fragments keep each other in step. A tab click sets the pager page. The
 * page-change listener then calls selectTab to highlight that tab and scroll it into view. All
 * five fragments stay alive, so onResume reloads only those whose change flag in SharePOperate is
 * set.
 */
package com.bravodex.huizusellv1.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.widget.CHorizontalScrollView;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;

/**
 * 订单管理: 全部, 待派车, 待取车, 待还车, 出险 五个列表
 */
public class OrderMangerUI extends AbsUI2 {
	private static final String TAG = OrderMangerUI.class.getSimpleName();

	protected TitleBar titleBar;
	LayoutInflater inflater;
	CHorizontalScrollView my_horizontal_scrollview;
	LinearLayout tab_list;
	ViewPager viewpage_order;

	FragmentAll fragmentAll;
	CarDispatchFgm carDispatchFgm;
	TakeValidateCarFgm takeValidateCarFgm;
	BackVlidateCarFgm backVlidateCarFgm;
	AccidentValidateCarFgm accidentValidateCarFgm;
	Fragment[] fragments;
	/**
	 * Tab icons in the same order as the fragments array, because initMember pairs the two by
	 * position: icon i belongs to page i.
	 */
	int[] tabImages = { R.drawable.all_drawable, R.drawable.dispath_drawable,
			R.drawable.takecar_drawable, R.drawable.backcar_drawable,
			R.drawable.accidentcar_drawable };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the findViewById calls in initControl have
		// views to find whenever they run.
		setContentView(R.layout.order_manger_layout);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run before initMember, which needs the inflater and tab_list set here.
	 */
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		inflater = LayoutInflater.from(context);
		my_horizontal_scrollview = (CHorizontalScrollView) findViewById(R.id.my_horizontal_scrollview);
		tab_list = (LinearLayout) findViewById(R.id.tab_list);
		viewpage_order = (ViewPager) findViewById(R.id.viewpage_order);
	}

	@Override
	protected void initControlEvent() {
		// Swipes reach selectTab only through this listener; tab clicks just change the page and
		// rely on this same listener for the highlight.
		viewpage_order.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		fragmentAll = new FragmentAll();
		carDispatchFgm = new CarDispatchFgm();
		takeValidateCarFgm = new TakeValidateCarFgm();
		backVlidateCarFgm = new BackVlidateCarFgm();
		accidentValidateCarFgm = new AccidentValidateCarFgm();
		fragments = new Fragment[] { fragmentAll, carDispatchFgm,
				takeValidateCarFgm, backVlidateCarFgm, accidentValidateCarFgm };
		for (int i = 0; i < fragments.length; i++) {
			// One tab view per fragment; its tag holds its index, which the click listener reads
			// back to pick the page.
			View item = inflater.inflate(R.layout.order_tab_item_layout, null);
			((ImageView) item.findViewById(R.id.image)).setImageResource(tabImages[i]);
			item.setTag(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewpage_order.setCurrentItem((Integer) v.getTag());
				}
			});
			tab_list.addView(item);
		}
		// 所有列表都保留, 切换时不重建
		viewpage_order.setOffscreenPageLimit(fragments.length - 1);
		// Pages come straight from the fragments array, so page n is the fragment whose icon is
		// tabImages[n].
		viewpage_order.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// Setting the adapter fires no page-selected event for page 0, so the first tab is
		// highlighted here by hand.
		selectTab(0);
	}

	/**
	 * Marks only the image of the tab at position as selected and scrolls the strip so that tab's
	 * left edge comes to the start; position must be 0 to 4, one per child of tab_list.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tab_list.getChildCount(); i++) {
			tab_list.getChildAt(i).findViewById(R.id.image).setSelected(i == position);
		}
		View item = tab_list.getChildAt(position);
		my_horizontal_scrollview.smoothScrollTo(item.getLeft(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 派车/取车/还车/出险后重新加载变化的列表
		if (SharePOperate.isAllChange()) {
			// Each flag is cleared before its reload so that one change triggers one reload; the
			// flags are checked separately, so several lists can reload on the same resume.
			SharePOperate.setIsAllChange(false);
			fragmentAll.reloadData();
		}
		if (SharePOperate.isCarDispathChange()) {
			SharePOperate.setIsCarDispathChange(false);
			carDispatchFgm.reloadData();
		}
		if (SharePOperate.isTakeCarChange()) {
			SharePOperate.setIsTakeCarChange(false);
			takeValidateCarFgm.reloadData();
		}
		if (SharePOperate.isBackCarChange()) {
			SharePOperate.setIsBackCarChange(false);
			backVlidateCarFgm.reloadData();
		}
		if (SharePOperate.isAccCarChange()) {
			SharePOperate.setIsAccCarChange(false);
			accidentValidateCarFgm.reloadData();
		}
	}

	/**
	 * Sets up the title bar: right view 1 opens OrderQueryUI, right view 2 opens OrderTimeQueryUI,
	 * and left view 1 closes this screen.
	 */
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("订单管理");
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.setViewVisibility(titleBar.getRightView(2), true);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.carnumber_query_drawable);
		titleBar.getRightView(2).setBackgroundResource(R.drawable.date_query_drawable);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbsUI.stopUI(ui);
			}
		});
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderMangerUI.this, OrderQueryUI.class);
				AbsUI2.startUI(context, OrderQueryUI.class, intent);
				overridePendingTransition(R.anim.in, R.anim.exit);
			}
		});
		titleBar.getRightView(2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OrderMangerUI.this, OrderTimeQueryUI.class);
				AbsUI2.startUI(context, OrderTimeQueryUI.class, intent);
				overridePendingTransition(R.anim.in, R.anim.exit);
			}
		});
		super.onAttachedToWindow();
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// Nothing is loaded here; the lists are refreshed through the fragments' reloadData.
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}
}
