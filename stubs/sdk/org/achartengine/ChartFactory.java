// Stand-in for org.achartengine.ChartFactory of AChartEngine (not on Maven Central): makes the chart
// view, a plain View holding its dataset (see GraphicalView).
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// This stub runs no check, while AChartEngine throws IllegalArgumentException when the
		// dataset or renderer is null or their series counts differ.
		return new GraphicalView(context, dataset, renderer, type);
	}
}
