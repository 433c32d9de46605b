/*
 * Avatar click handler that opens PersonalInfoActivity for the message's userId. The activity is
 * started for result with request code 100, and only when the adapter's context is a
 * ChatMsgActivity. With any other context the intent is built and nothing is started.
 */
package com.galronix.gui.adapter;

import android.content.Intent;
import android.view.View;

import com.galronix.gui.activity.chat.ChatMsgActivity;
import com.galronix.gui.activity.chat.PersonalInfoActivity;
import com.galronix.model.entity.MediaEntry;

final class PersonalInfoClickListener implements View.OnClickListener {
    private final VoiceChatAdapter adapter;

    private final MediaEntry message;

    PersonalInfoClickListener(VoiceChatAdapter adapter, MediaEntry message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, PersonalInfoActivity.class);
        intent.putExtra("user_id_from_chat_page", message.getUserId());
        if (adapter.context instanceof ChatMsgActivity) {
            ((ChatMsgActivity) adapter.context).startActivityForResult(intent,
                    100);
        }
    }
}
