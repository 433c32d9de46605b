/*
 * Handles the gate client's "disconnect" event from connectGate. The handler gets message 2005,
 * the same code ChatDisconnectListener sends, and the cached gate client is dropped.
 */
package com.galronix.common.net;

import android.os.Handler;
import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.galronix.AyeduApplication;

final class GateDisconnectListener
  implements DataListener
{
  private final Handler handler;
  private final AyeduApplication application;

  GateDisconnectListener(Handler handler, AyeduApplication application)
  {
    this.handler = handler;
    this.application = application;
  }

  public final void receiveData(DataEvent event)
  {
    this.handler.sendMessage(this.handler.obtainMessage(2005, null));

    // Unlike the chat listeners, no connected flag is touched here. A null client alone is what
    // makes connectGate rebuild.
    this.application.setGateClient(null);
    Log.d("", new StringBuilder("disconnect gate server[host : ").append(PomeloConnector.GATE_HOST).append(" port: ").append(PomeloConnector.GATE_PORT).append("]").append("failed.").toString());
  }
}
