/*
 * Tap handler on the in-school error segment: calls the adapter's CountNavigator showDetail with
 * the row entity and codes 0, 0.
 */
package com.galronix.gui.adapter;

import android.view.View;

import com.galronix.model.entity.AttendanceEntity;

final class InSchoolErrorClickListener implements View.OnClickListener {

    private final AttendanceEntity entity;
    
    private AttendanceAdapter adapter;

    InSchoolErrorClickListener(AttendanceAdapter adapter, AttendanceEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.showDetail(entity, 0, 0);
    }

}
