/*
 * Play button handler bound to one row with that entry's type; types other than 2 and 3 do
 * nothing. For voice it records the clicked row's icon and direction on the adapter, stops and
 * resets the shared player, plays the file and starts the icon animation. A new click therefore
 * cuts off any playback already running.
 */
package com.galronix.gui.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galronix.gui.activity.R;
import com.galronix.gui.activity.chart.ImageDragScale;
import com.galronix.model.entity.MediaEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Handles the play button. Type 3 plays the voice file held in the payload, and type 2 opens the
 * image named by bigImagePath.
 */
final class VoiceClickListener implements View.OnClickListener {
    private final VoiceChatAdapter adapter;
    private final int type;
    private final MediaEntry message;

    VoiceClickListener(VoiceChatAdapter adapter, int type, MediaEntry message) {
        this.adapter = adapter;
        this.type = type;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {

        if (type == 3) {
            // The icon is found through the button's parent, so in both layouts the button and
            // tv_chatcontent_image must sit under the same parent.
            View parent = (View) view.getParent();
            adapter.voiceIcon = (ImageView) parent.findViewById(R.id.tv_chatcontent_image);
            adapter.playingReceived = message.isReceived();
            String target = (String) message.getPayload();
            FileInputStream fis = null;
            try {
                if (adapter.player == null) {
                    adapter.player = new MediaPlayer();
                }
                // An active playback is stopped, and reset returns the player to its idle state so
                // setDataSource is accepted.
                if (adapter.player.isPlaying()) {
                    adapter.player.stop();
                }
                adapter.player.reset();
                File file = new File(target);

                fis = new FileInputStream(file);
                // The descriptor is read during the synchronous prepare call, so closing the
                // stream in finally after start leaves playback running.
                adapter.player.setDataSource(fis.getFD());

                adapter.player.prepare();
                adapter.player.start();
                // The first frame appears after 300 ms, and the completion listener that ends the
                // loop is attached only after start.
                adapter.handler.postDelayed(adapter.animRunnable, 300);
                adapter.player.setOnCompletionListener(new PlaybackCompletionListener(adapter));
            } catch (Exception e) {
                // A missing file or a prepare failure is printed; if it happens before the post,
                // no animation starts.
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {

                    }
                }
            }
        } else if (type == 2) {
            String fileName = message.bigImagePath;
            // A null or empty bigImagePath does nothing.
            if (!TextUtils.isEmpty(fileName)) {
                Intent intent = new Intent(adapter.context, ImageDragScale.class);
                // The file name is passed under "image_file_show".
                intent.putExtra("image_file_show", fileName);
                adapter.context.startActivity(intent);
            }
        }
    }
}
