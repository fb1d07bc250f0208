// Stand-in for com.amap.api.navi.AMapNaviView of the AMap navigation SDK: a plain FrameLayout that
// keeps the options it is given.
package com.amap.api.navi;

import android.content.Context;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewOptions viewOptions;

	public AMapNaviView(Context context) {
		super(context);
	}

	/**
	 * These options are only kept, whereas AMap's view applies them to its navigation display.
	 */
	public void setViewOptions(AMapNaviViewOptions options) {
		viewOptions = options;
	}

	public AMapNaviViewOptions getViewOptions() {
		return viewOptions;
	}
}
