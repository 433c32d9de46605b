/*
 * Handles the confirm button of the delete dialog: it closes the dialog and sends a del_homework2
 * request for the current homework over the connected Pomelo client. The reply goes to the detail
 * activity's handler, a HworkDeleteHandler, which then shows a success or failure dialog.
 */
package com.galronix.gui.activity.hwork;

import android.content.DialogInterface;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    private NewHworkDetailActivity owner;

    ConfirmDeleteListener(NewHworkDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        AyeduApplication app = (AyeduApplication) owner.getApplication();

        PomeloClient client = PomeloConnector.getConnectedClient(app);

        JSONObject params = new JSONObject();

        // If a put fails, the exception is only printed and the request is still sent with
        // whatever fields were set.
        try {
            params.put("hwid", owner.hwork.workId);
            params.put("client_id", "");
            params.put("client_param", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PomeloRequest.sendPomeloRequest(owner, client, "chat.infoHandler.del_homework2", params, owner.handler);
    }

}
