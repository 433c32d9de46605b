/*
 * Plain data holder for one image folder; the list adapter reads its images as ImageItem entries.
 */
package com.galronix.gui.activity.space;

import java.util.List;

/**
 * 功能：图片文件夹
 */
public final class ImageBucket {

	public int count = 0;
	public String path;
	public String name;
	public List images;
	public String id;
	public String coverPath;
	public String note;
	public String createTime;
	public String userId;

	@Override
	public final String toString() {
		// Falls back to Object.toString when name is null or empty.
		if (name == null || "".equals(name))
			return super.toString();
		else {
			return name;
		}
	}
}
