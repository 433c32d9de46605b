/*
 * Deletes a single file by path and reports whether it was removed.
 */
package com.galronix.common.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file at path if it exists. A null or empty path does nothing.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // False when the file does not exist or cannot be deleted; the exists check skips the
        // delete call for missing files.
        return file.exists() && file.delete();
    }
}
