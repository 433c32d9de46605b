package com.galronix.gui.activity.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    private ChatMsgActivity activity;

    EmojiItemClickListener(ChatMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The icon index wraps with a modulo, but faceNames is indexed by position directly, so it
        // must cover every grid position.
        Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(), this.activity.faceIcons[position % this.activity.faceIcons.length]);
        ImageSpan span = new ImageSpan(this.activity.context, bitmap);
        SpannableString text = new SpannableString(this.activity.faceNames[position]);
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the face name outside the image
        // span.
        text.setSpan(span, 0, this.activity.faceNames[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.activity.inputEditText.append(text);
    }
}
