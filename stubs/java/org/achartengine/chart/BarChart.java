// Stand-in for achartengine (org.achartengine.chart.BarChart): only its bar-type enum is used.
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		/**
		 * Only DEFAULT here; achartengine's BarChart.Type also has STACKED.
		 */
		DEFAULT
	}
}
