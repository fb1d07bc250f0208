// Stand-in for org.achartengine.renderer.SimpleSeriesRenderer of AChartEngine (not on Maven Central):
// how one series is drawn (colour, value labels).
package org.achartengine.renderer;

import android.graphics.Paint.Align;

public class SimpleSeriesRenderer {

	/**
	 * This starts at 0, transparent black, here; AChartEngine's SimpleSeriesRenderer starts at
	 * Color.BLUE.
	 */
	private int color;
	private float chartValuesTextSize;
	private Align chartValuesTextAlign;
	private boolean displayChartValues;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setChartValuesTextAlign(Align align) {
		chartValuesTextAlign = align;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
