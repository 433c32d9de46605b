/*
 * Tap handler on the out-school normal segment: calls the adapter's CountNavigator showDetail with
 * the row entity and codes 1, 1.
 */
package com.galronix.gui.adapter;

import android.view.View;

import com.galronix.model.entity.AttendanceEntity;

final class OutSchoolNormalClickListener implements View.OnClickListener {

    private final AttendanceEntity entity;
    
    private AttendanceAdapter adapter;

    OutSchoolNormalClickListener(AttendanceAdapter adapter, AttendanceEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.showDetail(entity, 1, 1);
    }

}
