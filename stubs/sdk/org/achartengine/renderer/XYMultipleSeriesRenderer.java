// Stand-in for org.achartengine.renderer.XYMultipleSeriesRenderer of AChartEngine (not on Maven
// Central): how a chart is drawn. It keeps what the app sets; the axis ranges, the X text labels and
// the series renderers can be read back.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new HashMap<Double, String>();
	private double xAxisMax = -Double.MAX_VALUE;
	private double yAxisMax = -Double.MAX_VALUE;
	private int xLabels = 5;
	private int yLabels = 5;
	/**
	 * These text sizes start at 0 here, while in AChartEngine axis titles start at 12, the chart
	 * title at 15, labels at 10 and the legend at 12.
	 */
	private float axisTitleTextSize;
	private float chartTitleTextSize;
	private float labelsTextSize;
	private float legendTextSize;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private boolean zoomEnabled = true;
	private boolean zoomButtonsVisible;
	private boolean antialiasing = true;
	private boolean showGrid;
	private Align xLabelsAlign = Align.CENTER;
	private Align yLabelsAlign = Align.CENTER;
	private float yLabelsAngle;
	private double barSpacing;
	/**
	 * These colours start at 0, transparent black, here, while AChartEngine starts axes, labels
	 * and X labels at Color.LTGRAY.
	 */
	private int axesColor;
	private int labelsColor;
	private int xLabelsColor;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public String getXTextLabel(Double x) {
		return xTextLabels.get(x);
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		panXEnabled = enabledX;
		panYEnabled = enabledY;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		zoomXEnabled = enabledX;
		zoomYEnabled = enabledY;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setXLabelsAlign(Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Align align) {
		yLabelsAlign = align;
	}

	public void setYLabelsAngle(float angle) {
		yLabelsAngle = angle;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}
}
