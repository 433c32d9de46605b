/*
 * Holds no state; its constructor ignores the activity it is given.
 */
package com.galronix.gui.activity.chat;

/**
 * Made by the chat list's constructor, which keeps no reference to it.
 */
final class ChatHisPageCallback {

	ChatHisPageCallback(ChatHisPageActivity activity) {
	}
}
