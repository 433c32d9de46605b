/*
 * Hands out one shared Logger with the tag "ayedu", so every caller logs under that tag.
 */
package com.galronix.common.log;

public final class LoggerFactory {

    private static final Logger INSTANCE = new Logger("ayedu");

    private LoggerFactory() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }
}
