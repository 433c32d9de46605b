/*
 * Keeps a few user settings as strings in the private shared preferences file "user_data_info",
 * and builds AChartEngine line and bar chart views from parallel arrays. The preference getters
 * all read through getUserDataString, and the setters write through saveUserData. Both chart
 * builders give each label one x position and reuse that position array for every series. They
 * style the renderer through setRenderer, which adds one series renderer per color. Series i is
 * paired with typeNames[i] and with the double[] at data.get(i).
 */
package com.galronix.gui.activity.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.View;

import com.galronix.gui.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartHelper {
	
	private Context context;
	
	public ChartHelper (Context context) {
		this.context = context;
	}
	
	public void saveSysUrl(String url) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("sys_url", url);
		this.saveUserData(data);
	}
	
	public String getSysUrl() {
		return this.getUserDataString("sys_url");
	}

	/**
	 * Returns null when the key was never saved.
	 */
	public String getUserDataString(String key) {
		SharedPreferences sp = this.context.getSharedPreferences("user_data_info", Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	/**
	 * Every key and value must be a String, or a cast throws ClassCastException before commit.
	 * Keys not in the map are kept, and commit writes synchronously.
	 */
	public void saveUserData(Map data) {
		Editor editor = this.context.getSharedPreferences("user_data_info", Context.MODE_PRIVATE).edit();
		Set entrySet = data.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			editor.putString((String) entry.getKey(), (String) entry.getValue());
		}
		editor.commit();
	}

	public String getUserRole() {
		return this.getUserDataString("user_role");
	}

	public String getUserId() {
		return this.getUserDataString("user_id");
	}
	
	/**
	 * Draws one line per entry of data, each a double[] of y values matched by index to xLabels,
	 * and typeNames needs at least data.size() entries. A y value of -1 is left out, as are labels
	 * past the end of a shorter array, so the line has no point there.
	 */
	public static View createLineChartView(Context context, String[] typeNames, int[] colors,
			String[] xLabels, List data, int maxY) {
		// xLabels must not be empty, or xPositions[length - 1] throws. For example, 3 labels give x =
		// 200, 400, 600 and maxXValue = 650.
		double[] xPositions = new double[xLabels.length];
		//均分
		for (int i = 0; i < xLabels.length; i++) {
			xPositions[i] = 200 * i + 200;
		}
		//最大x轴值，最后一个刻度再留出余量
		int maxXValue = (int) (xPositions[xPositions.length - 1] + 50);
		//每个系列的x轴坐标数组
		List xValue = new ArrayList();
		for (int i = 0; i < data.size(); i++) {
			xValue.add(xPositions);
		}
		//初始化图表样式
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		//填充样式和颜色
		ChartHelper.setRenderer(renderer, colors);
		//是否填充
		int length = renderer.getSeriesRendererCount();
		// setRenderer added one series renderer per color, so this fills the points of each one.
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			((XYSeriesRenderer) seriesRenderer).setFillPoints(true);
		}
		//设置刻度mark和其显示文字
		for (int i = 0; i < xLabels.length; i++) {
			renderer.addXTextLabel(xPositions[i], xLabels[i]);
		}
		//标题
		renderer.setChartTitle(context.getResources().getString(R.string.analyse_hit1));
		renderer.setZoomButtonsVisible(true);// 是否显示放大缩小按钮
		//面板区域
		renderer.setPanLimits(new double[] { 0, maxXValue<<1, -5, 1000 });
		//放大缩小的大小
		renderer.setZoomLimits(new double[] { -10, 20, -10, 40 });
		//坐标范围
		// 设置X轴显示的刻度
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(maxXValue);
		// 设置Y轴显示的刻度
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(maxY);
		
		renderer.setShowAxes(true);
		XYMultipleSeriesDataset datasets = new XYMultipleSeriesDataset();
		for (int i = 0; i < data.size(); i++) {
			// The second argument is the scale number, and all series share scale 0.
			XYSeries xySeries = new XYSeries(typeNames[i], 0);

			double[] x = (double[]) xValue.get(i);
			double[] y = (double[]) data.get(i);
			int seriesLength = x.length;
			for (int k = 0; k < seriesLength; k++) {
				if (k < y.length && y[k] != -1) {
					xySeries.add(x[k], y[k]);
				}
			}
			datasets.addSeries(xySeries);
		}
		return ChartFactory.getLineChartView(context, datasets, renderer);
	}

	/**
	 * Unlike the line chart, missing or -1 values are drawn as bars of height 0, so every series
	 * has one bar per label.
	 */
	public static View createBarChartView(Context context, String[] typeNames, int[] colors,
			String[] xLabels, List data, int maxY) {
		// The longest y array sets the spacing unit. With an empty data list it stays 0, and every
		// label lands at x = 0.
		int maxLength = 0;
		for (Object values : data) {
			double[] dValues = (double[])values;
			if (maxLength < dValues.length) {
				maxLength = dValues.length;
			}
		}
		
		//接下来分散开，然后两边分别留出空余
		double interval = maxLength * 1000;
		double[] xPositions = new double[xLabels.length];
		for (int i = 0; i < xLabels.length; i++) {
			double offset = (i + 2) * interval; //偏离值，根据分散的值计算
			// The position works out to (i + 2) * (i + 1) * interval, so the gaps widen with i.
			// With maxLength 3 the interval is 3000, and three labels sit at 6000, 18000 and
			// 36000, giving maxXValue 36050.
			xPositions[i] = offset + i * offset;
		}
		//最大x轴偏移值
		int maxXValue = (int) (xPositions[xPositions.length - 1] + 50);
		List xValue = new ArrayList();
		//最大的轴坐标数组
		for (int i = 0; i < data.size(); i++) {
			xValue.add(xPositions);
		}
		//设置样式
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		//填充样式和颜色
		ChartHelper.setRenderer(renderer, colors);
		//设置刻度mark和其显示文字
		for (int i = 0; i < xLabels.length; i++) {
			renderer.addXTextLabel(xPositions[i], xLabels[i]);
		}
		//标题
		renderer.setChartTitle(context.getResources().getString(R.string.analyse_hit2));
		renderer.setZoomButtonsVisible(true);// 是否显示放大缩小按钮
		//面板区域
		renderer.setPanLimits(new double[] { 0, maxXValue<<1, -5, 1000 });
		//放大缩小的大小
		renderer.setZoomLimits(new double[] { 0, 20, -10, 40 });
		//坐标范围
		// 设置X轴显示的刻度
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(maxXValue);
		// 设置Y轴显示的刻度
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(maxY);
	
		XYMultipleSeriesDataset datasets = new XYMultipleSeriesDataset();
		for (int i = 0; i < data.size(); i++) {
			XYSeries xySeries = new XYSeries(typeNames[i], 0);

			double[] x = (double[]) xValue.get(i);
			double[] y = (double[]) data.get(i);
			int seriesLength = x.length;
			for (int k = 0; k < seriesLength; k++) {
                //先判断下标，再判断值，否则下标越界；缺失的值补0
				if (k < y.length && y[k] != -1) {
					xySeries.add(x[k], y[k]);
				}else{
					xySeries.add(x[k], 0);
				}
			}
			datasets.addSeries(xySeries);
		}

		renderer.setBarSpacing(0.1f);
		renderer.setShowGridX(false);
		renderer.setInScroll(true);
		renderer.getSeriesRendererCount();
		GraphicalView chart = ChartFactory.getBarChartView(context, datasets, renderer, Type.DEFAULT);
		System.out.println("width = " + chart.getMeasuredWidth() + " height = "
                + chart.getMeasuredHeight());
		return chart;
	}

	private static void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setPointSize(5f);
		renderer.setAxesColor(Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setLabelsTextSize(10);
		renderer.setMarginsColor(0xFFF2F2F2);
		// Zero numeric x labels leaves only the text labels added by the chart builders.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);//网格
		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setXLabelsPadding(0);
		renderer.setYLabelsAlign(Align.RIGHT);
		// Series renderers are added in the order of colors and are matched to dataset series by
		// index.
		for (int color : colors) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(color);
			r.setPointStyle(PointStyle.CIRCLE);
			renderer.addSeriesRenderer(r);
		}
	}
}
