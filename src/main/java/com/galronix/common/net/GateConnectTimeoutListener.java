/*
 * Handles the gate client's "disconnectout" event, registered by connectGate. The handler gets
 * message 2004 with no payload, and the cached gate client is cleared before logging.
 */
package com.galronix.common.net;

import android.os.Handler;
import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.galronix.AyeduApplication;

final class GateConnectTimeoutListener
  implements DataListener
{
  private final Handler handler;
  private final AyeduApplication application;

  GateConnectTimeoutListener(Handler handler, AyeduApplication application)
  {
    this.handler = handler;
    this.application = application;
  }

  public final void receiveData(DataEvent event)
  {
    this.handler.sendMessage(this.handler.obtainMessage(2004, null));
    // Clearing the reference makes the next connectGate or getGateClient call build a new client
    // instead of reusing this one.
    this.application.setGateClient(null);

    Log.d("", new StringBuilder("connect gate server time out [host : ").append(PomeloConnector.GATE_HOST).append(" port: ").append(PomeloConnector.GATE_PORT).append("]").append("failed.").toString());
  }
}
