// Stand-in for org.achartengine.chart.BarChart of AChartEngine (not on Maven Central); the app uses
// only its bar layouts.
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT, STACKED
	}

	/**
	 * The constructor is private here, while AChartEngine's BarChart has a public constructor
	 * taking a dataset, a renderer and a type.
	 */
	private BarChart() {
	}
}
