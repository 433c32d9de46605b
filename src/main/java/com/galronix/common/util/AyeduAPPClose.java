/*
 * Lazily created singleton that records each activity passed to addActivity. exitApp then finishes
 * every recorded activity and empties the list.
 */
package com.galronix.common.util;

import android.app.Activity;

import com.galronix.AyeduApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities so that leaving the app can finish them all at once. The process is
 * not ended here.
 */
public final class AyeduAPPClose {

    private static AyeduAPPClose instance;

    /**
     * Holds strong references until exitApp clears them.
     */
    private final List<Activity> activities = new LinkedList<Activity>();

    private AyeduAPPClose() {
    }

    public static synchronized AyeduAPPClose getInstance() {
        if (instance == null) {
            instance = new AyeduAPPClose();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void exitApp(AyeduApplication application) {
        for (Activity activity : activities) {
            // Activities already finishing are skipped rather than finished twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing afterwards leaves an empty list, so a second exitApp finishes nothing.
        activities.clear();
    }
}
