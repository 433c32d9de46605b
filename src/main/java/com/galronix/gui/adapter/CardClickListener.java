/*
 * Tap handler for the no-card count: passes its row's entity to the adapter's CountNavigator
 * showStudents, reading the listener at tap time.
 */
package com.galronix.gui.adapter;

import android.view.View;

import com.galronix.model.entity.AttendanceEntity;

final class CardClickListener implements View.OnClickListener {
    
    private final AttendanceEntity entity;
    
    private AttendanceAdapter adapter;

    CardClickListener(AttendanceAdapter adapter, final AttendanceEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(final View view) {
        adapter.listener.showStudents(entity);
    }

}
