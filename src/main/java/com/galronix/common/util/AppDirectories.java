/*
 * Builds the list of app folder paths from PomeloRequest each time it is needed. It can create
 * those folders or empty them while keeping the folders themselves.
 */
package com.galronix.common.util;

import com.galronix.common.net.PomeloRequest;

import java.io.File;

/**
 * Creates and empties the app folders under aybapp/ that PomeloRequest names.
 */
public final class AppDirectories {

    private AppDirectories() {
    }

    /**
     * The paths are read again on each call, so they follow whatever PomeloRequest returns now.
     */
    private static String[] appDirs() {
        return new String[] { PomeloRequest.getSmallImageDir(), PomeloRequest.getBigImageDir(),
                PomeloRequest.getVoiceDir(), PomeloRequest.getDownloadDir(), PomeloRequest.getHomeworkDir() };
    }

    public static void createAppDirs() {
        for (String dir : appDirs()) {
            new File(dir).mkdirs();
        }
    }

    public static void clearAppDirs() {
        for (String dir : appDirs()) {
            deleteContents(new File(dir));
        }
    }

    /**
     * Recurses into subfolders first, because File.delete fails on a folder that still has files.
     * dir itself is kept. A missing path or a plain file gives a null listing and returns.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
