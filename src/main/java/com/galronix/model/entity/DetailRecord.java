/*
 * A plain record set by its constructor.
 */
package com.galronix.model.entity;

/**
 * One numbered card record of the attendance detail list.
 */
public class DetailRecord {
	public int number;
	public String name;
	/** OPT_TYPE */
	public String direction;
	/** START_TIME */
	public String date;
	/** STATUS */
	public String status;

	/**
	 * The arguments keep the reply's names: optType is stored as direction and startTime as date.
	 */
	public DetailRecord(int number, String name, String optType, String startTime, String status) {
		this.number = number;
		this.name = name;
		this.direction = optType;
		this.date = startTime;
		this.status = status;
	}
}
