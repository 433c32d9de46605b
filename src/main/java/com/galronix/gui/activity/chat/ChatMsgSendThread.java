/*
 * Runs a loop that takes MediaEntry objects from a shared blocking queue, saves each through
 * ChatMessageDao, and sends it as a group or single chat message, with results posted to
 * resultHandler.
 */
package com.galronix.gui.activity.chat;

import android.os.Handler;

import com.galronix.AyeduApplication;
import com.galronix.chat.db.ChatMessageDao;
import com.galronix.model.entity.MediaEntry;

import java.util.concurrent.BlockingQueue;

/**
 * 消息发送线程
 * 
 */
public final class ChatMsgSendThread extends Thread
{

    private BlockingQueue sendQueue = null;
    private ChatMessageDao msgStore;
    private AyeduApplication app;
    private boolean running = true;
    /**
     * Built with the constructing thread's Looper, so this object must be created on a thread that
     * has one, and send results are handled on that thread.
     */
    Handler resultHandler = new SendResultHandler(this);

    /**
     * 构造函数
     */
    public ChatMsgSendThread(final BlockingQueue queue, final AyeduApplication app) {
        this.sendQueue = queue;
        this.app = app;
        this.msgStore = new ChatMessageDao(app.getApplicationContext());
    }

    /**
     * 发送线程停止
     */
    public final synchronized void stopSending() {
        // Waits 500 ms first, blocking the caller; the interrupt then wakes a thread blocked in
        // take(), whose exception is caught so the loop re-tests running.
        try {
            sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        running = false;
        interrupt();
    }

    /**
     * 发送线程执行
     */
    public final void run() {
        while (this.running) {
            try {
                MediaEntry entry = (MediaEntry) sendQueue.take();
                this.msgStore.saveMessage(entry);
                if (entry.isGroup()) {
                    // 群消息发送
                    this.msgStore.sendGroupMessage(app, entry, resultHandler);
                } else {
                    // 单聊消息发送
                    this.msgStore.sendChatMessage(app, entry, resultHandler);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
