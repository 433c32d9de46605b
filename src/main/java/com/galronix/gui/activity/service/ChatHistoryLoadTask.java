/*
 * Background task that turns a chat history reply from the server into MediaEntry records, fetches
 * their media, and saves the new ones through the history service. doInBackground passes its
 * arguments to loadHistory, which picks the one-to-one or the group parser. Both parsers skip
 * message IDs that are already stored and call processMediaContent for each entry they keep.
 * onPostExecute then signals the service callback on the UI thread.
 */
package com.galronix.gui.activity.service;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.model.entity.MediaEntry;

final class ChatHistoryLoadTask extends AsyncTask {
    /**
     * Set by loadHistory from params[2] before any parsing, so both parsers stamp each entry with
     * this owner.
     */
    private String userId;
    private ChatHisMsgService service;

    ChatHistoryLoadTask(ChatHisMsgService service) {
        this.service = service;
    }

    /**
     * One-to-one messages.
     */
    private List parseMessageList(JSONArray dataArray, List histIds)
            throws JSONException {
        List chatMsgs = new ArrayList();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject data = dataArray.getJSONObject(i);
            MediaEntry mediaEntry = new MediaEntry();
            mediaEntry.setReadStatus(1);
            mediaEntry.setOwnerId(this.userId);
            mediaEntry.setUserId(data.getString("FROM_UID"));
            mediaEntry.setMsgId(data.getString("MSG_ID"));
            // Entries whose MSG_ID is already stored are dropped before any further parsing, so
            // reloading the same reply adds nothing twice.
            if (!histIds.contains(mediaEntry.getMsgId())) {
                int kind;
                mediaEntry.setDirection(1);
                mediaEntry.setType(data.getInt("MSG_TYPE"));
                // A null or absent TYPE becomes kind 0 and TYPE 1 becomes kind 2. Any other value
                // passes through unchanged; for example, TYPE 3 stays 3.
                if (data.isNull("TYPE")) {
                    kind = 0;
                } else {
                    kind = data.getInt("TYPE");
                    if (kind == 1) {
                        kind = 2;
                    }
                }
                mediaEntry.setKind(kind);
                // The time is stored as the string form of whatever parseDateTime returns for
                // ENTER_TIME.
                mediaEntry.setTime(new StringBuilder(
                        String.valueOf(CommonUtils.parseDateTime(data
                                .getString("ENTER_TIME"))))
                        .toString());
                mediaEntry.setBody(data.getString("MSG_BODY"));
                processMediaContent(mediaEntry);
                chatMsgs.add(mediaEntry);
            }
        }
        return chatMsgs;
    }

    /**
     * Expects params as [0] the JSONObject reply, [1] an Integer flag where 0 selects one-to-one
     * parsing and any other value selects group parsing, and [2] the user ID. If the first
     * argument is not a JSONObject, the result is an empty list and nothing is saved.
     */
    private List loadHistory(Object ... params) {
        List chatMsgs = new ArrayList();
        if (params[0] instanceof JSONObject) {
            JSONObject result = (JSONObject) params[0];
            int msgFlag = (Integer) params[1];
            this.userId = (String) params[2];
            List histIds = ChatMessageDao.getMessageIds(this.userId);
            if (CommonUtils.isSuccess(result)) {
                try {
                    JSONArray dataArray = result.getJSONArray("data");
                    if (dataArray.length() > 0) {
                        if (msgFlag == 0) {
                            chatMsgs.addAll(parseMessageList(dataArray, histIds));
                        } else {
                            chatMsgs.addAll(parseGroupMessageList(dataArray,
                                    histIds));
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException anywhere aborts the whole batch. addAll never runs, so no
                    // entry from this reply is saved.
                    e.printStackTrace();
                }
            }
            // Runs on the background thread, and also runs for failed or empty replies, with an
            // empty list.
            this.service.saveMessages(chatMsgs);
        }
        return chatMsgs;
    }

    /**
     * Fills the payload by MSG_TYPE. Type 1 copies the body, and type 2 downloads a picture from
     * the server's pic/ path named by the body. Type 3 saves downloaded voice bytes into the voice
     * directory and stores that local path. Other types get no payload.
     */
    private void processMediaContent(MediaEntry mediaEntry) {
        if (mediaEntry.getType() == 1) {
            mediaEntry.setType(1);
            mediaEntry.setPayload(mediaEntry.getBody());
        } else if (mediaEntry.getType() == 2) {
            mediaEntry.setType(2);
            String fileName = mediaEntry.getBody();
            mediaEntry.setPayload(CommonUtils
                    .downloadImage(this.service.getServerUrl() + "pic/" + fileName, fileName));
        } else if (mediaEntry.getType() == 3) {
            mediaEntry.setType(3);
            String fileName = mediaEntry.getBody();
            String remoteUrl = this.service.getServerUrl() + "voice/" + fileName;
            String cacheDir = String.valueOf(PomeloRequest.getVoiceDir());
            String fullPath = cacheDir + fileName;
            // If the body would resolve outside the voice directory, for example ../x, the entry
            // keeps no payload and nothing is written.
            if (!isInsideDir(cacheDir, fullPath)) {
                return;
            }
            CommonUtils.saveBytes(CommonUtils
                    .downloadBytes(remoteUrl), fullPath);
            mediaEntry.setPayload(fullPath);
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. Adding the separator stops
     * /cache/voice2 from matching the base /cache/voice. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Group messages: kind is always 1, TO_SID goes into groupId and ROLE into classGroupId.
     */
    private List parseGroupMessageList(JSONArray dataArray,
            List histIds) throws JSONException {
        List chatMsgs = new ArrayList();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject data = dataArray.getJSONObject(i);
            MediaEntry mediaEntry = new MediaEntry();
            mediaEntry.setReadStatus(1);
            mediaEntry.setOwnerId(this.userId);
            mediaEntry.setUserId(data.getString("FROM_UID"));
            mediaEntry.setDirection(1);
            // Unlike the one-to-one parser, MSG_TYPE is read before the duplicate check, so a
            // missing MSG_TYPE throws even for a stored message.
            mediaEntry.setType(data.getInt("MSG_TYPE"));
            mediaEntry.setMsgId(data.getString("MSG_ID"));
            if (!histIds.contains(mediaEntry.getMsgId())) {
                mediaEntry.setTime(new StringBuilder(
                        String.valueOf(CommonUtils.parseDateTime(data
                                .getString("ENTER_TIME"))))
                        .toString());
                mediaEntry.setKind(1);
                mediaEntry.setGroupId(data.getString("TO_SID"));
                mediaEntry.setClassGroupId(data.getInt("ROLE"));
                mediaEntry.setBody(data.getString("MSG_BODY"));
                processMediaContent(mediaEntry);
                chatMsgs.add(mediaEntry);
            }
        }
        return chatMsgs;
    }

    @Override
    protected final Object doInBackground(Object ... params) {
        return loadHistory(params);
    }

    @Override
    protected final void onPostExecute(Object chatMsgs) {
        // The loaded list is not passed on; only the tick reaches the callback.
        this.service.callback.onTick();
    }
}
