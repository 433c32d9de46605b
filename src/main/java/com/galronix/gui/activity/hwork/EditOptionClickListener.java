/*
 * Opens NewHWorkPublishActivity to edit the current homework. It passes the entity as a parcelable
 * together with the local image and voice paths that AttachmentLoadTask recorded; a path is null
 * when that file was not saved.
 */
package com.galronix.gui.activity.hwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class EditOptionClickListener implements View.OnClickListener {

    private NewHworkDetailActivity owner;

    EditOptionClickListener(NewHworkDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner, NewHWorkPublishActivity.class);

        Bundle params = new Bundle();
        params.putParcelable("modify_hwork", owner.hwork);
        intent.putExtras(params);
        intent.putExtra("image_path", owner.hwork.getImagePath());
        intent.putExtra("voice_path", owner.hwork.getVoicePath());

        // Request code 1001 is the case NewHworkDetailActivity.onActivityResult handles, by
        // reloading the entity from the "hwork_detail" extra.
        owner.startActivityForResult(intent, 1001);
        owner.actionPopup.dismiss();
    }

}
