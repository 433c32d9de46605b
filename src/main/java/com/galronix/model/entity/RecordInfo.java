/*
 * Plain holder for one diary row's title, category, diary id, date and author id.
 */
package com.galronix.model.entity;

/**
 * One diary row of a personal space list.
 */
public class RecordInfo {
	public String title;
	public String categoryName;
	public String categoryId;
	public String diaryId;
	public String date;
	public String authorId;
}
