// Stand-in for achartengine (org.achartengine.renderer.XYMultipleSeriesRenderer): keeps the chart
// settings and the series renderers it is handed; it draws nothing.
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Integer, Integer> yLabelsColors = new HashMap<Integer, Integer>();
	private String chartTitle;
	private float chartTitleTextSize;
	private float axisTitleTextSize;
	private float labelsTextSize;
	private float pointSize;
	private int axesColor;
	private int labelsColor;
	private int xLabelsColor;
	private int marginsColor;
	private int xLabels;
	private int yLabels;
	private float xLabelsPadding;
	private Align xLabelsAlign;
	private Align yLabelsAlign;
	private boolean zoomButtonsVisible;
	/**
	 * Starts false here, while achartengine shows axes unless told otherwise.
	 */
	private boolean showAxes;
	private boolean showGrid;
	private boolean showGridX;
	private boolean inScroll;
	private double[] panLimits;
	private double[] zoomLimits;
	/**
	 * The four axis bounds start at 0 here; in achartengine a bound that was never set is worked
	 * out from the data when drawing.
	 */
	private double xAxisMin;
	private double xAxisMax;
	private double yAxisMin;
	private double yAxisMax;
	private double barSpacing;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public void setXLabelsColor(int color) {
		this.xLabelsColor = color;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColors.put(scale, color);
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public void setXLabels(int count) {
		this.xLabels = count;
	}

	public void setYLabels(int count) {
		this.yLabels = count;
	}

	public void setXLabelsPadding(float padding) {
		this.xLabelsPadding = padding;
	}

	public void setXLabelsAlign(Align align) {
		this.xLabelsAlign = align;
	}

	public void setYLabelsAlign(Align align) {
		this.yLabelsAlign = align;
	}

	public void setZoomButtonsVisible(boolean visible) {
		this.zoomButtonsVisible = visible;
	}

	public void setShowAxes(boolean show) {
		this.showAxes = show;
	}

	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}

	public void setShowGridX(boolean show) {
		this.showGridX = show;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public void setPanLimits(double[] limits) {
		this.panLimits = limits;
	}

	public void setZoomLimits(double[] limits) {
		this.zoomLimits = limits;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}
}
