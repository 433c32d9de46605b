/*
 * List adapter for a chat conversation. Each MediaEntry becomes a row with text and expression
 * spans, an image, or a voice icon, plus a send time, a sender name for group entries and a round
 * avatar. The player, voiceIcon, playingReceived, frameIndex and animRunnable fields are written
 * and read by VoiceClickListener, VoiceAnimRunnable and PlaybackCompletionListener. Because those
 * fields exist once per adapter, only one row's icon animates at a time.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.BitmapCache;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ImageUtils;
import com.galronix.gui.activity.R;
import com.galronix.model.entity.MediaEntry;

import java.util.List;

/**
 * List adapter for chat messages. Rows use one of two layouts, chosen by MediaEntry.isReceived(),
 * and voice playback state is shared by all rows.
 */
public class VoiceChatAdapter extends BaseAdapter {
    private List messages;
    private LayoutInflater inflater;

    /**
     * Package-visible so the click listeners can start activities with it.
     */
    Context context;

    /**
     * Supplied by the caller and used to post and cancel the animation runnable.
     */
    Handler handler;
    /**
     * Compared with each group entry's ownerId in getItemViewType, so it must be non-null.
     */
    private String currentUserId;
    /**
     * Created up front and reused for every voice click; VoiceClickListener creates a new one if
     * this is null.
     */
    MediaPlayer player = new MediaPlayer();

    private byte playState = 0;

    public VoiceChatAdapter(Context context, List objects, Handler handler, String currentUserId) {
        this.context = context;
        this.messages = objects;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.currentUserId = currentUserId;
    }

    public final void setMessages(List objects) {
        this.messages = objects;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the 0 and 1 that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Side effect: every time the type is asked, kind-one entries whose ownerId differs from the
        // current user id are set to direction 1.
        MediaEntry obj = (MediaEntry) messages.get(position);
        if (obj.isGroup()) {
            String uid = obj.getOwnerId();
            if (!currentUserId.equals(uid)) {
                obj.setDirection(1);
            }
        }
        // A received entry returns 1 and any other returns 0.
        return (obj.isReceived()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MediaEntry message = (MediaEntry) messages.get(position);
        boolean isReceived = message.isReceived();
        boolean isGroup = message.isGroup();
        ChatViewHolder holder;
        // A recycled view already has the right layout because getItemViewType() keys on the same
        // isReceived() test used here.
        if (view == null) {
            holder = new ChatViewHolder();
            if (isReceived) {
                view = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                view = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
                view.findViewById(R.id.chat_item_msg_test_right_progressBa);
            }

            holder.sendTime = (TextView) view.findViewById(R.id.tv_sendtime);
            holder.userName = (TextView) view.findViewById(R.id.tv_username);
            holder.contentText = (TextView) view.findViewById(R.id.tv_chatcontent_text);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.playButton = (Button) view.findViewById(R.id.chat_playing_voice_bt);
            holder.contentImage = (ImageView) view.findViewById(R.id.tv_chatcontent_image);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_userhead);
            view.setTag(holder);
        } else {
            holder = (ChatViewHolder) view.getTag();
        }
        int type = message.getType();
        Object payload = message.getPayload();
        // Cleared on each bind so a reused row shows no stale duration text.
        holder.timeText.setText("");
        if (type == 1) {
            // 文本
            if (payload != null) {
                // A SpannableString payload is shown as is. Other payloads get face tags replaced
                // and spans built for names matching the pattern, which covers f000 to f099 and
                // f100 to f107, so "f042" matches and "f108" does not.
                if (payload instanceof SpannableString) {
                    holder.contentText.setText((SpannableString) payload);
                } else {
                    holder.contentText.setText(CommonUtils.buildExpressionText(context,
                            CommonUtils.replaceFaceTags(payload.toString()),
                            "f0[0-9]{2}|f10[0-7]"));
                }
            }
            // Clears compound drawables so a reused row keeps no icon beside the text.
            holder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentImage.setVisibility(View.GONE);
        } else if (type == 2) {
            // 图片
            holder.contentText.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.VISIBLE);
            // The bitmap is loaded once and kept on the entry, so later binds reuse it.
            if (message.getBitmap() == null) {
                message.loadBitmap();
            }
            holder.contentImage.setImageBitmap(message.getBitmap());
        } else if (type == 3) {
            // 语音，文件路径保存在payload
            holder.contentText.setText("");
            // Binding sets only the still icon; the animation reaches this view only after a click
            // stores it as voiceIcon.
            if (isReceived) {
                holder.contentImage.setImageResource(R.drawable.bottle_receiver_voice_node);
            } else {
                holder.contentImage.setImageResource(R.drawable.chatto_voice_playing);
            }
            holder.contentText.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.VISIBLE);
        }
        // Rebuilt on every bind with the current type and entry; the listener acts only for types
        // 2 and 3.
        holder.playButton.setOnClickListener(new VoiceClickListener(this, type, message));
        // The time row is hidden when PomeloRequest.isNotEmpty rejects the time.
        if (PomeloRequest.isNotEmpty(message.getTime())) {
            try {
                // A numeric time is shown as relative time. Any other time, or one that fails to
                // parse, is shown as written.
                long timestamp = Long.parseLong(message.getTime());
                holder.sendTime.setText(CommonUtils.formatRelativeTime(timestamp));
            } catch (Exception e) {
                holder.sendTime.setText(message.getTime());
            }
            holder.sendTime.setVisibility(View.VISIBLE);
        } else {
            holder.sendTime.setVisibility(View.GONE);
        }
        if (isGroup) {
            holder.userName.setText(message.getDisplayName());
        } else {
            // Cleared for non-group entries so a reused row shows no earlier sender.
            holder.userName.setText("");
        }
        Bitmap bitmap = null;
        // Received entries key the avatar by userId and others by ownerId. The same key is used for both
        // the cache lookup and the store.
        String targetId = message.getOwnerId();
        if (isReceived) {
            targetId = message.getUserId();
        }
        bitmap = BitmapCache.get(targetId);
        if (bitmap == null) {
            byte[] data = message.getAvatar();
            // With no avatar bytes the shared default header is used, decoded and cached under
            // DEFAULT_USER_HEADER if absent. Nothing is stored under targetId, so later binds
            // check the bytes again.
            if (data == null || data.length <= 0) {
                bitmap = BitmapCache.getDefaultHeader();
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.student_header);
                    bitmap = ImageUtils.toRoundedBitmap(bitmap);
                    BitmapCache.put("DEFAULT_USER_HEADER", bitmap);
                }
                holder.avatar.setImageBitmap(bitmap);
            } else {
                bitmap = CommonUtils.decodeBitmap(data);
                bitmap = ImageUtils.toRoundedBitmap(bitmap);
                BitmapCache.put(targetId, bitmap);
                holder.avatar.setImageBitmap(bitmap);
            }
        } else {
            holder.avatar.setImageBitmap(bitmap);
        }
        // A tap on the avatar opens the profile of the entry's userId.
        holder.avatar.setOnClickListener(new PersonalInfoClickListener(this, message));

        return view;
    }

    /**
     * Image view of the row last clicked for playback; VoiceClickListener sets it, and the
     * animation and completion listeners draw on it.
     */
    ImageView voiceIcon;
    /**
     * Chooses receiver or send frames for the animation and the final icon.
     */
    boolean playingReceived = false;

    /**
     * Stays in 0 to 2 and is not reset when playback starts, so a new animation begins at
     * whichever frame the last one reached.
     */
    int frameIndex = 0;
    /**
     * A single instance, so removeCallbacks in PlaybackCompletionListener cancels exactly what
     * VoiceAnimRunnable and VoiceClickListener post.
     */
    Runnable animRunnable = new VoiceAnimRunnable(this);
}
