/*
 * Serializable record of one picture: its id, thumbnail path, full path and selection flag.
 */
package com.galronix.gui.activity.space;

import java.io.Serializable;

// 照片缩略图的实体类
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath; // 照片的缩略图
    public String imagePath; // 原图路径
    public boolean isSelected = false;
}
