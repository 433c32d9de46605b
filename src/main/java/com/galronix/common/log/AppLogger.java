/*
 * Keeps one shared instance that writes each message both to the Android log and, with a
 * timestamp, to a text file on external storage. Call init once to create the folder before
 * logging. All methods are synchronized on the instance, so file writes from different threads
 * never interleave.
 */
package com.galronix.common.log;

import android.util.Log;

import com.galronix.common.util.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log of the push service: each line goes to the Android log and to aybapp/push.log.
 */
public final class AppLogger {

    private static final String TAG = "AppLogger";

    private static AppLogger instance;

    private AppLogger() {
    }

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    /**
     * Built from StoragePaths on every call, so each write uses the current storage root.
     */
    private File logFile() {
        return new File(StoragePaths.getStoragePath() + "aybapp/push.log");
    }

    /**
     * Creates the aybapp folder; without it each FileWriter in log fails and only the Android log
     * gets the line.
     */
    public synchronized void init() {
        logFile().getParentFile().mkdirs();
    }

    /**
     * Opens the file in append mode, writes one line and closes it again, so nothing stays open
     * between calls.
     */
    public synchronized void log(String message) {
        Log.d(TAG, message);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try {
            FileWriter writer = new FileWriter(logFile(), true);
            writer.write(time + " " + message + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * A later log call creates the file again.
     */
    public synchronized void clear() {
        logFile().delete();
    }
}
