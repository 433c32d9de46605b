/*
 * Runs when a chat client raises its "onconnect" event, as wired by PomeloConnector.connectChat.
 * It logs the host and port, stores the client this listener was built with as the application's
 * chat client, and marks chat as connected.
 */
package com.galronix.common.net;

import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;

final class ChatConnectSuccessListener
  implements DataListener
{
  private final String host;
  private final int port;
  private final AyeduApplication application;
  private final PomeloClient client;

  ChatConnectSuccessListener(String host, int port, AyeduApplication application, PomeloClient client)
  {
    this.host = host;
    this.port = port;
    this.application = application;
    this.client = client;
  }

  public final void receiveData(DataEvent event)
  {
    Log.d("", new StringBuilder("connect chat server[host : ").append(this.host).append(" port: ").append(this.port).append("]").append("succeed.").toString());
    // After this, getChatClient returns this client instead of creating another through
    // createClient.
    this.application.setChatClient(this.client);
    this.application.setChatConnected(true);
  }
}
