/*
 * Shows the new-user guide as a swipeable pager of five full-screen images with a row of dot
 * indicators, and reveals the enter controls only on the last page. Page changes go through
 * showPage, which both highlights the matching dot and toggles the enter layout. Both buttons call
 * enter, which uses a stored flag to decide whether to just close or to clear the first-login flag
 * and open the login screen.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.ram.SharePresSet;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.share.SharePresSingle;
import com.tools.util.Log;

/**
 * 新手引导: 五页引导图, 圆点指示当前页; 跳过或进入后, 首次使用时打开登录界面, 从设置打开时只关闭.
 */
public class GuideUI extends AbsUI2 {
	private static final String TAG = GuideUI.class.getSimpleName();

	/**
	 * IMAGES and POINTS must stay the same length, because showPage walks every dot and treats the
	 * last image index as the final page.
	 */
	private static final int[] IMAGES = { R.drawable.guide_image_1, R.drawable.guide_image_2, R.drawable.guide_image_3,
			R.drawable.guide_image_4, R.drawable.guide_image_5 };
	private static final int[] POINTS = { R.id.image_guide_point1, R.id.image_guide_point2, R.id.image_guide_point3,
			R.id.image_guide_point4, R.id.image_guide_point5 };

	private ViewPager viewpager_guide;
	private LinearLayout linear_guide_in;
	private Button btn_guide_in, btn_guide_pass;
	private ImageView[] points = new ImageView[POINTS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.ui_guide);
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
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {

	}

	@Override
	protected void initControl() {
		viewpager_guide = (ViewPager) findViewById(R.id.viewpager_guide);
		linear_guide_in = (LinearLayout) findViewById(R.id.linear_guide_in);
		btn_guide_in = (Button) findViewById(R.id.btn_guide_in);
		btn_guide_pass = (Button) findViewById(R.id.btn_guide_pass);
		for (int i = 0; i < POINTS.length; i++) {
			points[i] = (ImageView) findViewById(POINTS[i]);
		}
	}

	@Override
	protected void initControlEvent() {
		// Swiping drives showPage. initMember calls it once for page 0, since the pager fires no
		// selection event for its first page.
		viewpager_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		View.OnClickListener enter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter();
			}
		};
		btn_guide_in.setOnClickListener(enter);
		// Skip and enter share one listener, so both leave the guide the same way.
		btn_guide_pass.setOnClickListener(enter);
	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);
		viewpager_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Each page is a new ImageView stretched to the pager, and destroyItem removes it
			// again. isViewFromObject compares by identity because the page object is the view
			// itself.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ui);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(IMAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showPage(0);
	}

	private void showPage(int position) {
		for (int i = 0; i < points.length; i++) {
			points[i].setImageResource(i == position ? R.drawable.guide_point1 : R.drawable.guide_point2);
		}
		// With five images, the enter layout shows only at position 4.
		linear_guide_in.setVisibility(position == IMAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	/** 从设置打开时只关闭; 首次使用时记下已引导并打开登录界面 */
	private void enter() {
		// The flag defaults to false, so a device that never set it takes the first-use path. When
		// the flag is set it is cleared here, so the next visit starts from false again.
		boolean fromSet = SharePresSingle.getInstance().getBoolean(SharePresSet.keyIsNewUserNav(), false);
		Log.i(TAG, "enter():fromSet:" + fromSet);
		if (fromSet) {
			SharePresSingle.getInstance().putBoolean(SharePresSet.keyIsNewUserNav(), false);
		} else {
			SharePresSingle.getInstance().putBoolean(SharePresSet.keyIsFirstLogin(), false);
			AbsUI.startUI(context, LoginUI.class);
		}
		// The guide closes in both cases; on first use, LoginUI has already been started.
		AbsUI.stopUI(ui);
	}
}
