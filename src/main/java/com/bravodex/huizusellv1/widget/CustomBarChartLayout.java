/*
 * Builds a single-series AChartEngine bar chart inside a LinearLayout, with bars labelled by month
 * numbers. Both constructors call init to create the renderer, series renderer and dataset with
 * fixed styling. Callers then supply data through setValues, setColor and setXValue, which adjust
 * the shared renderer. initChart comes last: it turns the stored values into a series and adds the
 * chart view.
 */
package com.bravodex.huizusellv1.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * 条形状图表
 */

public class CustomBarChartLayout extends LinearLayout{
	
	/**
	 * Renderer对象
	 */
	XYMultipleSeriesRenderer renderer;
	
	
	/**
	 * CategorySeries对象
	 */
	CategorySeries series;
	/**
	 * 渲染器
	 */
	SimpleSeriesRenderer simpleSeriesRenderer;
	Context context;
	XYMultipleSeriesDataset dataset;
	public CustomBarChartLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CustomBarChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	
	/**
	 * Y点集合
	 */
	double[] valus;
	
	private void init(){
		renderer = new XYMultipleSeriesRenderer();
		simpleSeriesRenderer = new SimpleSeriesRenderer();
		dataset = new XYMultipleSeriesDataset();
		simpleSeriesRenderer.setChartValuesTextSize(20);
		simpleSeriesRenderer.setChartValuesTextAlign(Align.RIGHT);
		simpleSeriesRenderer.setDisplayChartValues(true);
			
		
		renderer.setAxisTitleTextSize(20);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setAntialiasing(true);
		renderer.setShowGrid(false);
		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabelsAlign(Align.LEFT);
		renderer.setYLabels(5);
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false);
		renderer.setBarSpacing(1.5);
		renderer.setAxesColor(Color.GREEN);
		renderer.setLabelsColor(Color.RED);
		renderer.setYLabelsAngle(10f);
		renderer.setXLabelsColor(Color.YELLOW);
	}
	
	/**
	 * Y轴最大值
	 */
	
	double YmaxValue;
	/**
	 * Sets the Y axis top to 1.5 times the largest value, e.g. {10, 40, 20} gives a maximum of 40
	 * and an axis top of 60. A null or empty array leaves the axis maximum unchanged.
	 */
	public void setValues(double[] valus){
		this.valus = valus;
		double Max;
		if (valus!=null && valus.length>0) {
			if(valus.length!=1){
				Max = valus[0];
				for(int i =0;i<valus.length;i++){
					if(valus[i]>Max){
						Max = valus[i];
					}
				}		
				YmaxValue = Max;
			}else{
				YmaxValue = valus[0];
			}
			
			renderer.setYAxisMax(YmaxValue+YmaxValue*0.5);
			
		}
		
		
	}
	
	int color;
	public void setColor(int color){
		this.color = color;
		simpleSeriesRenderer.setColor(this.color);
		// Attaches the configured series renderer to the multi renderer so that the series added
		// in initChart is drawn with it.
		renderer.addSeriesRenderer(simpleSeriesRenderer);
	}
	
	int[]Xvalues;
	public void setXValue(int[] values){
		this.Xvalues = values;
		// Passing 0 turns off the automatic numeric X labels, so only the month text labels added
		// below are shown.
		renderer.setXLabels(0);
		for(int i = 0;i<values.length;i++){
			
			renderer.addXTextLabel(i + 1, values[i]+"月");
			
		}
		// Bars sit at x = 1..n, so for 3 values the axis ends at 3.5, leaving half a slot after
		// the last bar.
		renderer.setXAxisMax(values.length+0.5);
	}
	
	public void initChart(){
		series = new CategorySeries("");
		// setValues must already have received a non-null array, because this loop reads its
		// length.
		for(int k = 0;k<valus.length;k++){
			series.add(valus[k]);
		}
		dataset.addSeries(series.toXYSeries());	
		View view = ChartFactory.getBarChartView(context, dataset, renderer, Type.DEFAULT);
		addView(view);
	}
}
