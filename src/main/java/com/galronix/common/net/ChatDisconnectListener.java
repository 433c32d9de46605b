/*
 * Handles a chat client's "disconnect" event, as registered by connectChat. It queues message 2005
 * for the handler, clears both the stored chat client and the connected flag, and logs the address
 * it was built with.
 */
package com.galronix.common.net;

import android.os.Handler;
import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.galronix.AyeduApplication;

final class ChatDisconnectListener
  implements DataListener
{
  private final Handler handler;
  private final AyeduApplication application;
  private final String host;
  private final int port;

  ChatDisconnectListener(Handler handler, AyeduApplication application, String host, int port)
  {
    this.handler = handler;
    this.application = application;
    this.host = host;
    this.port = port;
  }

  public final void receiveData(DataEvent event)
  {
    this.handler.sendMessage(this.handler.obtainMessage(2005, null));
    // With the client null and the flag false, the next connectChat builds a fresh client.
    // getChatClient also creates a new one through createClient.
    this.application.setChatClient(null);

    this.application.setChatConnected(false);

    Log.d("", new StringBuilder("disconnect chat server[host : ").append(this.host).append(" port: ").append(this.port).append("]").append("falied.").toString());
  }
}
