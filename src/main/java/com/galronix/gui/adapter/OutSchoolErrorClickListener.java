/*
 * Tap handler on the out-school error segment: showDetail gets codes 1, 0; the first code is 1 for
 * out views, the second 0 for error.
 */
package com.galronix.gui.adapter;

import android.view.View;

import com.galronix.model.entity.AttendanceEntity;

final class OutSchoolErrorClickListener implements View.OnClickListener {

    private final AttendanceEntity entity;
    
    private AttendanceAdapter adapter;

    OutSchoolErrorClickListener(AttendanceAdapter adapter, AttendanceEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.showDetail(entity, 1, 0);
    }

}
