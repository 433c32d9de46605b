/*
 * Three fixed six-slot arrays of course names; every slot is null until filled.
 */
package com.galronix.model.entity;

/**
 * Today's course names by period of the day, six slots each.
 */
public class SlotTable {
	public String[] morning = new String[6];
	public String[] afternoon = new String[6];
	public String[] evening = new String[6];
}
