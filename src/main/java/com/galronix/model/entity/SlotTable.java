package com.galronix.model.entity;

/**
 * Today's course names by period: slots1 morning, slots2 afternoon, slots3 evening.
 */
public class SlotTable {
	public String[] slots1 = new String[6];
	public String[] slots2 = new String[6];
	public String[] slots3 = new String[6];
}
