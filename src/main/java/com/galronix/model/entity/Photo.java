/*
 * Plain holder for one album photo's two image URLs and its id.
 */
package com.galronix.model.entity;

/**
 * One photo of an album: its thumbnail and full-size URLs and its id.
 */
public class Photo {
	public String thumbUrl;
	public String imageUrl;
	public String photoId;
}
