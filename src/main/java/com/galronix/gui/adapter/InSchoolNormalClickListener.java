/*
 * Tap handler on the in-school normal segment: showDetail gets codes 0, 1; the first code is 0 for
 * in views, the second 1 for normal.
 */
package com.galronix.gui.adapter;

import android.view.View;

import com.galronix.model.entity.AttendanceEntity;

final class InSchoolNormalClickListener implements View.OnClickListener {

    private final AttendanceEntity entity;
    
    private AttendanceAdapter adapter;

    InSchoolNormalClickListener(AttendanceAdapter adapter, AttendanceEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.showDetail(entity, 0, 1);
    }

}
