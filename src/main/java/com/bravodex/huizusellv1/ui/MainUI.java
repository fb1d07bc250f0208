/*
 * Builds the home screen: a title bar with a settings button, a banner pager of news images with a
 * dot indicator, and five tiles that each open a feature screen. initMember attaches the banner
 * adapter and calls getNews, which posts a signed request on an AbsTaskHttpWait and passes the
 * reply to handleData when it completes. handleData fills newsImages from the reply's rows and
 * refreshes both the pager and the dot count, so the banner stays empty until a successful reply
 * arrives.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.http.bean.CocantBean;
import com.bravodex.huizusellv1.http.bean.MainNewsBean;
import com.bravodex.huizusellv1.http.bean.NewsDetailBean;
import com.bravodex.huizusellv1.md5.MD5;
import com.bravodex.huizusellv1.operate.HttpOperate;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.bravodex.huizusellv1.ram.HTTPURL;
import com.bravodex.huizusellv1.ram.HttpRam;
import com.bravodex.huizusellv1.task.GetTokenTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.NetworkState;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.PointLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 轮播新闻(Banner), 各功能入口
 */
public class MainUI extends AbsUI2 {
	private static final String TAG = MainUI.class.getSimpleName();
	protected TitleBar titleBar;
	private ViewPager news_viewpager;
	private PointLayout point_layout;
	private LinearLayout carcontrol_layout, order_layout, leave_layout, chart_layout, carviolate_layout;
	protected GetTokenTask tokenTask;
	protected AbsTaskHttpWait<String, String, String> task;
	/** 新闻图片地址 */
	private List<String> newsImages = new ArrayList<String>();

	/**
	 * Each page is a new ImageView whose picture ImageLoader fetches from the URL in the
	 * background. destroyItem removes the page, and pages are matched to views by identity.
	 */
	private PagerAdapter newsAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return newsImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ui);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(newsImages.get(position), image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.main_layout);
		Log.i(TAG, "MainUI=====");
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
		titleBar = new TitleBar();
		news_viewpager = (ViewPager) findViewById(R.id.news_viewpager);
		point_layout = (PointLayout) findViewById(R.id.point_layout);
		carcontrol_layout = (LinearLayout) findViewById(R.id.carcontrol_layout);
		order_layout = (LinearLayout) findViewById(R.id.order_layout);
		leave_layout = (LinearLayout) findViewById(R.id.leave_layout);
		chart_layout = (LinearLayout) findViewById(R.id.chart_layout);
		carviolate_layout = (LinearLayout) findViewById(R.id.carviolate_layout);
	}

	@Override
	protected void initControlEvent() {
		// Pager and dots keep each other in step: swiping moves the highlighted dot, and a tap on
		// the dots moves the pager to the chosen page.
		news_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				point_layout.setCurrChoose(position);
			}
		});
		point_layout.setChangePage(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				news_viewpager.setCurrentItem(point_layout.getCurrChoose());
			}
		});
		// One listener serves all five tiles and picks the target screen by view id; any other id
		// does nothing.
		View.OnClickListener entry = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.carcontrol_layout:
					AbsUI.startUI(context, CarControlUI.class);
					break;
				case R.id.order_layout:
					AbsUI.startUI(context, OrderMangerUI.class);
					break;
				case R.id.leave_layout:
					AbsUI.startUI(context, StockQueryUI.class);
					break;
				case R.id.chart_layout:
					AbsUI.startUI(context, ChartQueryUI.class);
					break;
				case R.id.carviolate_layout:
					AbsUI.startUI(context, CarViolateUI.class);
					break;
				default:
					break;
				}
			}
		};
		carcontrol_layout.setOnClickListener(entry);
		order_layout.setOnClickListener(entry);
		leave_layout.setOnClickListener(entry);
		chart_layout.setOnClickListener(entry);
		carviolate_layout.setOnClickListener(entry);
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		news_viewpager.setAdapter(newsAdapter);
		getNews();
	}

	/**
	 * With no connection, it returns without a request or a warning and leaves the banner empty.
	 */
	private void getNews() {
		NetworkState nState = new NetworkState(ui);
		if (!nState.isConnected()) {
			Log.d(TAG, "NetworkState isConnected()" + ": " + nState.isConnected());
			return;
		}
		task = new AbsTaskHttpWait<String, String, String>(ui) {

			@Override
			protected String doInBackground(String... params) {
				MainNewsBean bean = new MainNewsBean();
				bean.setBType("1");
				CocantBean cocantBean = new CocantBean();
				cocantBean.setCs("6");
				cocantBean.setToken(SharePOperate.getTokeString());
				String url = HTTPURL.getNewsInfor() + BeanTool.toURLEncoder(cocantBean, "utf-8");
				String sign = MD5.encode(url, "YOUR_SIGN_KEY");
				String urlParame = BeanTool.toURLEncoder(bean, "utf-8");
				return Charset.convertString(
						http.doPost(url + "&sign=" + sign, Charset.string2Bytes(urlParame, http.getConfig().getHeader().getCharset())),
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			}

			@Override
			protected void onPostExecute(String result) {
				handleData(result);
				super.onPostExecute(result);
			}
		};
		// Runs without the task's wait dialog.
		task.setDialogShowable(false);
		task.execute("");
	}

	/**
	 * A bare "100" or "200" starts a token fetch, and the reply still goes through getErrorMsg; a
	 * null from getErrorMsg stops here. Code "0" replaces the image list with each row's ImageUrl,
	 * so a missing rows array leaves the banner empty with no dots. Other codes go to
	 * handleErrorCode with the server's code and message.
	 */
	protected void handleData(String result) {
		Log.i(TAG, "handleData result ==" + result);
		if (result == null || result.length() == 0) {
			return;
		}
		if (result.equals("100") || result.equals("200")) {
			tokenTask = new GetTokenTask(ui);
			tokenTask.getToken();
		}
		NewsDetailBean errorHandle = HttpOperate.getErrorMsg(ui, result);
		if (errorHandle == null) {
			return;
		}
		if ("0".equals(errorHandle.getCode())) {
			JSONArray rows = JSON.parseObject(result).getJSONArray("rows");
			newsImages.clear();
			for (int i = 0; rows != null && i < rows.size(); i++) {
				newsImages.add(rows.getJSONObject(i).getString("ImageUrl"));
			}
			newsAdapter.notifyDataSetChanged();
			// The dot count follows the list size, so three rows give three dots.
			point_layout.setPointNumber(newsImages.size());
		} else {
			HttpOperate.handleErrorCode(ui, errorHandle.getCode(), errorHandle.getMsg());
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Right view 1 becomes the settings button that opens SetUI.
		titleBar.setTitle(getString(R.string.app_name));
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setText("设置");
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbsUI.startUI(context, SetUI.class);
			}
		});
		super.onAttachedToWindow();
	}
}
