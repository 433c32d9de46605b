/*
 * Tap handler for a homework row: opens NewHworkDetailActivity with the row entity as a Parcelable
 * extra under "hwork_detail", started for a result with request code 1002.
 */
package com.galronix.gui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galronix.gui.activity.hwork.NewHworkDetailActivity;
import com.galronix.model.entity.NewHWorkLookEntity;

final class HomeWorkDetailClickListener implements View.OnClickListener {

    private final NewHWorkLookEntity entity;
    
    private HomeWorkLookAdapter adapter;

    HomeWorkDetailClickListener(HomeWorkLookAdapter adapter, NewHWorkLookEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();

        intent.setClass(adapter.context, NewHworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("hwork_detail", entity);
        intent.putExtras(bundle);

        // The activity field is set only by setActivity, so that must run before any tap.
        adapter.activity.startActivityForResult(intent, 1002);
    }

}
