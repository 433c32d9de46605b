/*
 * List adapter for the chat history page, one row per MediaEntry with a title, a summary of the
 * last message, a time, a round avatar and an unread badge. Avatars go through BitmapCache: fixed
 * keys hold the group, teacher, notify and default headers, each decoded from a drawable once, and
 * user avatars are cached under userId after decoding the entry's avatar bytes. Each bind asks
 * ChatMessageDao for the unread count that matches the entry's kind. A failure while binding is
 * printed, and the row is returned as far as it was filled.
 */
package com.galronix.gui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galronix.chat.db.ChatMessageDao;
import com.galronix.common.util.BitmapCache;
import com.galronix.common.util.CommonUtils;
import com.galronix.common.util.ImageUtils;
import com.galronix.gui.activity.R;
import com.galronix.gui.widget.BadgeView;
import com.galronix.model.entity.MediaEntry;

import java.util.List;

/**
 * 历史消息
 */
public final class ChatHistoryAdapter extends BaseAdapter {
    /**
     * Holds MediaEntry objects, cast on each access.
     */
    private List messages;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at -1 and is overwritten on every getView, so it holds only the count of the row
     * bound last.
     */
    private int unreadCount = -1;

    public ChatHistoryAdapter(Context context, List objects) {
        this.context = context;
        this.messages = objects;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the bitmap cached under code. On a miss it decodes resid, rounds it and stores it
     * under code, so the first group row decodes group_ic_head and later rows hit
     * "GROUP_HEADER_IMG0".
     */
    private Bitmap loadHeader(String code, int resid) {
        Bitmap bitmap = BitmapCache.get(code);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resid);
            bitmap = ImageUtils.toRoundedBitmap(bitmap);
            BitmapCache.put(code, bitmap);
        }
        return bitmap;
    }

    public final MediaEntry getMessage(int position) {
        return (MediaEntry) messages.get(position);
    }

    public final void setMessages(List objects) {
        this.messages = objects;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final MediaEntry obj = (MediaEntry) messages.get(position);

        HistoryViewHolder holder;
        String id = null;
        if (view == null) {
            // The badge is built once per inflated view, attached to the head image with a red
            // fill and white text.
            holder = new HistoryViewHolder();
            // 获得ListView每一个子项的View
            view = inflater.inflate(R.layout.chat_his_msg_page, null);
            holder.head = (ImageView) view.findViewById(R.id.head); // 获取头像
            holder.name = (TextView) view.findViewById(R.id.stuname);// 对方名字
            holder.msg = (TextView) view.findViewById(R.id.msg); // 最后一次信息内容
            holder.time = (TextView) view.findViewById(R.id.msg_time);// 时间
            holder.badge = new BadgeView(context, holder.head);
            holder.badge.setBadgeColor(Color.parseColor("#FF0000"));
            holder.badge.setTextColor(Color.WHITE);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        try {
            // Used as the title of user rows and as the sender prefix in group rows.
            String fr = obj.getDisplayName();
            try {
                // A null or unparseable time is shown as written.
                long timestamp = Long.parseLong(obj.getTime());
                holder.time.setText(CommonUtils.formatRelativeTime(timestamp));
            } catch (Exception e) {
                holder.time.setText(obj.getTime());
            }
            // Kind one and kind two take their title from the groupName, and all others from
            // getDisplayName().
            if (obj.isGroup() || obj.isNotify()) {
                holder.name.setText(obj.getGroupName());
            } else {
                holder.name.setText(fr);
            }
            // 内容信息
            int type = obj.getType();
            Object payload = obj.getPayload();
            String summary = "";
            if (type == 1 && payload != null) {
                // Only type 1 uses the payload text. Unknown types and a missing payload leave the
                // summary empty.
                summary = payload.toString();
            } else if (type == 2) {
                summary = "[图片]";
            } else if (type == 3) {
                summary = "[语音]";
            }
            if (obj.isGroup()) {
                // The sender is prefixed only when fr is non-null, non-empty and not the literal
                // text "null": fr "A" with summary "[图片]" shows "A: [图片]".
                if (fr != null && !"".equals(fr) && !"null".equals(fr)) {
                    holder.msg.setText(fr + ": " + summary);
                } else {
                    holder.msg.setText(summary);
                }
            } else {
                holder.msg.setText(summary);
            }
            // 获得对方头像
            Bitmap bitmap = null;
            if (obj.isGroup()) {
                int action = obj.getClassGroupId();
                // Kind-one entries with classGroupId 3 use the teacher header, and any other value uses
                // the group header.
                if (action == 3) {
                    bitmap = loadHeader("GROUP_HEADER_TEACHER0",
                            R.drawable.school_teaher_header);
                } else {
                    bitmap = loadHeader("GROUP_HEADER_IMG0", R.drawable.group_ic_head);
                }
            } else if (obj.isNotify()) {
                bitmap = loadHeader("NOTIFY_HEADER_IMG0", R.drawable.sys_notify_header);
            } else {
                // User rows cache the avatar under userId and use the entry's bytes on a miss.
                id = obj.getUserId();
                bitmap = BitmapCache.get(id);
                if (bitmap == null) {
                    byte[] data = obj.getAvatar();
                    // With no avatar bytes the shared default header is used, decoded from
                    // student_header if it is absent. Nothing is stored under id, so the next bind
                    // checks the bytes again.
                    if (data == null || data.length <= 0) {
                        bitmap = BitmapCache.getDefaultHeader();
                        if (bitmap == null) {
                            bitmap = loadHeader("DEFAULT_USER_HEADER",
                                    R.drawable.student_header);
                        }
                    } else {
                        // Decoded bytes are rounded and cached under userId, so later rows for the
                        // same user skip decoding.
                        bitmap = CommonUtils.decodeBitmap(data);
                        bitmap = ImageUtils.toRoundedBitmap(bitmap);
                        BitmapCache.put(id, bitmap);
                    }
                }
            }
            holder.head.setImageBitmap(bitmap);
            // The ownerId is passed as the owner in each unread query below.
            String name = obj.getOwnerId();
            if (obj.isGroup()) {
                String groupid = obj.getGroupId();
                int groupkind = obj.getClassGroupId();
                // Group counts are keyed by owner, class group id and group id.
                this.unreadCount = ChatMessageDao.countUnreadGroup(name, groupkind, groupid);
            } else if (obj.isNotify()) {
                this.unreadCount = ChatMessageDao.countUnreadNotice(name);
            } else {
                // User counts are keyed by owner, the peer's userId and the entry kind.
                this.unreadCount = ChatMessageDao.countUnreadUser(name, obj.getUserId(),
                        obj.getKind());
            }
            // Zero or less hides the badge. Ten or more uses text size 10, fewer uses 12, and more
            // than 99 shows 99: 150 gives size 10 and "99", and 7 gives size 12 and "7".
            if (unreadCount > 0) {
                if (unreadCount >= 10) {
                    holder.badge.setTextSize(10);
                } else {
                    holder.badge.setTextSize(12);
                }
                if (unreadCount > 99) {
                    unreadCount = 99;
                }
                holder.badge.setText(String.valueOf(unreadCount));
                holder.badge.show();
            } else {
                holder.badge.hide();
            }
        } catch (Exception e) {
            // Fields not reached before the failure keep whatever the reused view showed.
            e.printStackTrace();
        }

        return view;
    }
}
