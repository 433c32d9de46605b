package com.galronix.model.entity;

/**
 * One diary row of a personal space list.
 */
public class RecordInfo {
	public String title;
	public String author;
	public String subtitle;
	public String location;
	public String date;
	public String description;
}
