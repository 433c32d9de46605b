package com.galronix.gui.activity.space;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos picked in the gallery for the next upload. The screens name the same two
 * collections in several ways: the picked paths (selected, selectedPaths, paths, items) and the
 * map from a picked path to its thumbnail path (imageMap, photoMap, thumbnails).
 */
final class PhotoSelection {
	static final List<String> selectedPaths = new ArrayList<String>();
	static final List<String> selected = selectedPaths;
	static final List<String> paths = selectedPaths;
	static final List<String> items = selectedPaths;

	static final Map<String, String> imageMap = new LinkedHashMap<String, String>();
	static final Map<String, String> photoMap = imageMap;
	static final Map<String, String> thumbnails = imageMap;

	static final Map<String, String> bucketMap = new LinkedHashMap<String, String>();

	static int count = 0;

	private PhotoSelection() {
	}
}
