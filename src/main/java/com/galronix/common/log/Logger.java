/*
 * One Logger per tag; its constructor is package-private, so callers obtain it through
 * LoggerFactory.
 */
package com.galronix.common.log;

import android.util.Log;

/**
 * Writes messages to the Android log under one tag.
 */
public final class Logger {

    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    /**
     * String.valueOf turns a null message into the text "null".
     */
    public void error(Object message) {
        Log.e(tag, String.valueOf(message));
    }
}
