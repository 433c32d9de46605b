/*
 * Holds the pick as static state for the life of the process. The upload grid reads selectedPaths,
 * and PhotoUploadTask reads the path-to-thumbnail entries.
 */
package com.galronix.gui.activity.space;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos picked in the gallery for the next upload: the picked paths, and the map from a
 * picked path to its thumbnail path.
 */
final class PhotoSelection {
	static final List<String> selectedPaths = new ArrayList<String>();

	static final Map<String, String> thumbnails = new LinkedHashMap<String, String>();

	static final Map<String, String> bucketMap = new LinkedHashMap<String, String>();

	static int count = 0;

	private PhotoSelection() {
	}
}
