// Stand-in for achartengine (org.achartengine.model.XYSeries): keeps a titled list of x/y points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String title;
	private final int scaleNumber;
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title, int scaleNumber) {
		this.title = title;
		this.scaleNumber = scaleNumber;
	}

	/**
	 * Points are appended in call order here, while achartengine's XYSeries keeps them ordered by
	 * x.
	 */
	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public String getTitle() {
		return title;
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
