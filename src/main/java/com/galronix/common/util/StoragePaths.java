/*
 * Gives the external storage root that every app path is built from.
 */
package com.galronix.common.util;

import android.os.Environment;

/**
 * Root of the app folders (aybapp/...), with a trailing "/".
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static String getStoragePath() {
        // The trailing "/" lets callers append "aybapp/..." directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
