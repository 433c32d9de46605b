/*
 * Logs the outcome of sends made by ChatMsgSendThread: code 1012 is a single chat reply and 1013 a
 * group reply, each judged by CommonUtils.isSuccess on the JSONObject in obj. Other codes are
 * ignored, and any exception, such as obj not being a JSONObject, is caught and printed.
 */
package com.galronix.gui.activity.chat;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galronix.common.util.CommonUtils;

import org.json.JSONObject;

final class SendResultHandler extends Handler {
    private ChatMsgSendThread owner;
    
    SendResultHandler(final ChatMsgSendThread owner) {
        super();
        this.owner = owner;
    }

    /**
     * Runs on the Looper this handler was built with, which belongs to the thread that created the
     * send thread.
     */
    public final void handleMessage(final Message msg)
    {
        try {
            switch (msg.what) {
            case 1012: //发送单聊请求回调
                if(CommonUtils.isSuccess((JSONObject) msg.obj)) { //发送成功
                    Log.d("ChatMsgSendThread", "send singal msg successful !");
                    
                } else { //发送失败
                    Log.d("ChatMsgSendThread", "send singal msg failed !");
                    
                }
                break; 
                
            case 1013: //发送群聊回调
                if(CommonUtils.isSuccess((JSONObject) msg.obj)) { //发送成功
                    Log.d("ChatMsgSendThread", " send group msg successful !");
                    
                } else { //发送失败
                    Log.d("ChatMsgSendThread", " send group msg failed !");
                     
                }
                break;  
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
