// Stand-in for achartengine (org.achartengine.chart.PointStyle): the point shapes the app names.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE here; achartengine also offers other shapes such as SQUARE and TRIANGLE.
	 */
	CIRCLE
}
