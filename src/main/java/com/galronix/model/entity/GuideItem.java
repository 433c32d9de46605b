/*
 * A plain record of a menu entry: a type code, an icon resource id and the label shown.
 */
package com.galronix.model.entity;

/**
 * One entry of the home screen's menu grid.
 */
public class GuideItem {
	public int type;
	public int iconRes;
	public String label;

	public GuideItem(int type, int iconRes, String label) {
		this.type = type;
		this.iconRes = iconRes;
		this.label = label;
	}
}
