// Stand-in for achartengine (org.achartengine.GraphicalView): a plain View that holds the chart's
// kind, dataset and renderer; it draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	private final String kind;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final BarChart.Type barType;

	GraphicalView(Context context, String kind, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type barType) {
		super(context);
		this.kind = kind;
		this.dataset = dataset;
		this.renderer = renderer;
		this.barType = barType;
	}

	/** "line" or "bar". */
	public String getKind() {
		return kind;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}
}
