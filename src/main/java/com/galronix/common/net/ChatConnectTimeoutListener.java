/*
 * Handles a chat client's "disconnectout" event, which connectChat treats as a failed connect. It
 * queues message 2004 with no payload on the handler, drops the stored chat client, clears the
 * connected flag, and then logs the host and port.
 */
package com.galronix.common.net;

import android.os.Handler;
import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.galronix.AyeduApplication;

final class ChatConnectTimeoutListener
  implements DataListener
{
  private final Handler handler;
  private final AyeduApplication application;
  private final String host;
  private final int port;

  ChatConnectTimeoutListener(Handler handler, AyeduApplication application, String host, int port)
  {
    this.handler = handler;
    this.application = application;
    this.host = host;
    this.port = port;
  }

  public final void receiveData(DataEvent event)
  {
    // GateConnectTimeoutListener also sends 2004, so the handler cannot tell from the code alone
    // which server timed out.
    this.handler.sendMessage(this.handler.obtainMessage(2004, null));
    this.application.setChatClient(null);
    this.application.setChatConnected(false);

    Log.d("", new StringBuilder("connect chat server time out [host : ").append(this.host).append(" port: ").append(this.port).append("]").append("failed.").toString());
  }
}
