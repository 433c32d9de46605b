/*
 * Turns incoming chat JSON into MediaEntry objects for the logged-in user. The parse methods read
 * the fields under "body" and drop messages sent by the current user or whose msg_id is already
 * stored. They then fill a new entry and resolve its payload by message type, downloading images
 * and voice files from the server base read at construction. They are synchronized, so only one
 * parse, downloads included, runs at a time on a parser. isSelfMsg and isCurrentIdentifier are
 * separate checks on the raw JSON.
 */
package com.galronix.gui.activity.chat;

import android.content.Context;

import com.galronix.chat.db.ChatMessageDao;
import com.galronix.common.net.PomeloRequest;
import com.galronix.common.util.CommonUtils;
import com.galronix.gui.activity.chart.ChartHelper;
import com.galronix.model.entity.MediaEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * 消息解析管理类
 */
public final class ChatMsgParser {
    private Context context;
    private ChatMessageDao localStore;
    private ChartHelper chartHelper;
    
    private String storagePath = ""; //消息文件存储路径
    private String currentUid = ""; //当前登录Uid
    private String identifierType = "";//身份类型[0-家长|1-老师|2-学生]
    
    /**
     * User id, role and server base are read once here, so a parser keeps the identity it was
     * created with.
     */
    public ChatMsgParser(final Context context) {
        this.context = context;
        chartHelper = new ChartHelper(context);
        localStore = new ChatMessageDao(context);

        currentUid = chartHelper.getUserId();
        identifierType = chartHelper.getUserRole();
        storagePath = chartHelper.getSysUrl();
    }
    
    /**
     * 根据消息类型进行内容处理
     */
    private void processMediaContent(MediaEntry media) {
        // Type 1 keeps the body as payload, type 2 downloads an image and type 3 saves a voice
        // file locally; any other type leaves the payload unset.
        if (media.getType() == 1) {
            media.setType(1);
            media.setPayload((Object) media.getBody());
            
        } else if (media.getType() == 2) {
            media.setType(2);

            String remoteUrl = media.getBody();// 获取图片名称
            // A body "a.jpg" with storagePath "S/" is fetched from "S/pic/a.jpg".
            String pathUrl = (storagePath) + "pic/" + remoteUrl;
            media.setPayload(CommonUtils.downloadImage(pathUrl, remoteUrl));
            
        } else if (media.getType() == 3) {
            media.setType(3);
            String voiceName = media.getBody();// 获取语音文件名称
            // Example: storagePath "S/" and body "v.amr" download "S/voice/v.amr" and save it as
            // the voice directory path followed by "v.amr".
            String voicePath = (storagePath) + "voice/" + voiceName;
            String cacheDir = PomeloRequest.getVoiceDir();
            String voiceLocalName = cacheDir + voiceName;
            // A body with path parts such as "../x" can resolve outside the voice directory; then
            // nothing is downloaded and the payload stays unset.
            if (!isInsideDir(cacheDir, voiceLocalName)) {
                return;
            }
            byte[] bytes = CommonUtils.downloadBytes(voicePath);
            CommonUtils.saveBytes(bytes, voiceLocalName);
            media.setPayload((Object) voiceLocalName);
            
        }
        
    }
    
    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. When dir ends in a separator, the base keeps one, so for dir "/c/v/" the path "/c/v/a"
     * passes while "/c/vx/a" fails; without it, both would match. An IOException while resolving
     * gives false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            if (dir.endsWith("/") || dir.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断该消息是否已存在
     */
    private boolean isMsgExists(String messageId) {
        return localStore.hasMessageId(messageId);
    }
    
    /**
     * Same as parseSingleMsg but marks the entry as kind 2; a null result from an own, duplicate
     * or malformed message passes through unchanged.
     */
    public final synchronized MediaEntry parseSureMsg(JSONObject json) {
        MediaEntry mediaEntry = parseSingleMsg(json);
        if (mediaEntry != null) {
            mediaEntry.setKind(2);
        }
        return mediaEntry;
    }
    
    /**
     * Returns null when body or any of its five fields is missing or mistyped, when the sender is
     * the current user, or when msg_id is already in the local store.
     */
    public final synchronized MediaEntry parseSingleMsg(JSONObject json) {
        MediaEntry mediaEntry = null;
        try {
            JSONObject body = json.getJSONObject("body");

            String content = body.getString("content");
            String uid = body.getString("uid");
            String msgId = body.getString("msg_id");
            long time = body.getLong("time");
            int msgType = body.getInt("msg_type");

            /*
             * 自己发送的消息直接丢弃
             */
            if (uid.equals(currentUid)) {
                return mediaEntry;
            }

            /*
             * 已经存在的消息直接丢弃，防止收到重复消息
             */
            if (isMsgExists(msgId)) {
                return mediaEntry;
            }

            mediaEntry = new MediaEntry();
            // The ownerId holds the receiving user and the userId holds the sender.
            mediaEntry.setOwnerId(currentUid);
            mediaEntry.setUserId(uid);
            mediaEntry.setMsgId(msgId);
            mediaEntry.setBody(content);
            mediaEntry.setType(msgType);

            // Direction 1 marks a message from someone else, since own messages were dropped
            // above; the time is kept as its decimal string, so 12345 becomes "12345".
            mediaEntry.setDirection(1);
            mediaEntry.setTime(time + "");

            this.processMediaContent(mediaEntry);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaEntry;
    }
    
    /**
     * Like parseSingleMsg, but it also needs class_id and identifier and marks the entry kind 1.
     * It catches every Exception, so a failure after the entry is built, such as inside
     * processMediaContent, still returns that entry with whatever was set.
     */
    public final synchronized MediaEntry parseGroupMsg(JSONObject json) {
        MediaEntry mediaEntry = null;
        try {
            JSONObject body = json.getJSONObject("body");

            String content = body.getString("content");
            String uid = body.getString("uid");
            long time = body.getLong("time");
            int msgType = body.getInt("msg_type");

            String msgId = body.getString("msg_id");
            /*
             * 自己发送的消息直接丢弃
             */
            if (uid.equals(currentUid)) {
                return mediaEntry;
            }

            /*
             * 已经存在的消息直接丢弃，防止收到重复消息
             */
            if (isMsgExists(msgId)) {
                return mediaEntry;
            }

            String groupId = body.getString("class_id");// 这条消息是发给哪个群的
            int identity = body.getInt("identifier");

            mediaEntry = new MediaEntry();
            mediaEntry.setKind(1);
            mediaEntry.setGroupId(groupId);
            // The classGroupId field holds the sender's identifier, which isCurrentIdentifier uses for
            // filtering.
            mediaEntry.setClassGroupId(identity);

            mediaEntry.setOwnerId(currentUid);
            mediaEntry.setUserId(uid);
            mediaEntry.setMsgId(msgId);
            mediaEntry.setBody(content);
            mediaEntry.setType(msgType);
            mediaEntry.setDirection(1);
            mediaEntry.setTime(time + "");

            this.processMediaContent(mediaEntry);
        } catch (Exception e) {
        }
        return mediaEntry;
    }
    
    /**
     * Malformed JSON or a missing uid counts as not self.
     */
    public final boolean isSelfMsg(JSONObject json) {
        boolean isSelfMsg = false;
        try {
            JSONObject body = json.getJSONObject("body");
            String uid = body.getString("uid");
            isSelfMsg = uid.equals(currentUid);
        } catch (JSONException e) {
        }
        return isSelfMsg;
    }
    
    /**
     * Role "0" accepts only identifier 1, role "1" accepts any, role "2" accepts only identifier
     * 2, and any other role gets false. A missing identifier throws before the role test, so it
     * gives false even for role "1".
     */
    public final boolean isCurrentIdentifier(JSONObject json) {
        boolean result = false;
        try {
            JSONObject body = json.getJSONObject("body");
            int identifier = body.getInt("identifier");
            if("0".equals(identifierType) && identifier == 1) {//家长收到老师的消息
                result = true; 
                
            } else if("1".equals(identifierType)) { //老师显示所有消息
                result = true; 
                
            } else if ("2".equals(identifierType) && identifier == 2) { //学生的消息显示
                result = true;
            }
            
        } catch (Exception e) {
        }       
        return result;
    }
    
}
