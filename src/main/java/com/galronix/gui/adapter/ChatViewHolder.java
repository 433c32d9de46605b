/*
 * Holds one chat row's views so VoiceChatAdapter looks them up once per inflated view.
 */
package com.galronix.gui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ChatViewHolder {
    public TextView sendTime;
    public TextView userName;
    public TextView contentText;
    public TextView timeText;
    public Button playButton;
    public ImageView contentImage;
    public ImageView avatar;
}
