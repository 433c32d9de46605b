/*
 * Single-method callback that ChatHistoryLoadTask fires once a history load finishes.
 */
package com.galronix.gui.activity.service;

public interface ServiceCallback {
    public abstract void onTick();
}
