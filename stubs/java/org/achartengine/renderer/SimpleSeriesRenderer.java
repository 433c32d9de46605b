// Stand-in for achartengine (org.achartengine.renderer.SimpleSeriesRenderer): keeps a series colour.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	/**
	 * Starts at 0 here; achartengine's SimpleSeriesRenderer starts its colour at blue.
	 */
	private int color;

	public void setColor(int color) {
		this.color = color;
	}
}
