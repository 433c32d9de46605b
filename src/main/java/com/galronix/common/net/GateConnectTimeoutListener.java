package com.galronix.common.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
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

  /**
   * Handles "disconnectout" for gate clients. It posts 2004, the same code chat timeouts use, and
   * drops the cached gate client.
   */
  public final void receiveData(DataEvent event)
  {
    Message message = this.handler.obtainMessage(2004, null);
    this.handler.sendMessage(message);
    this.application.setGateClient((PomeloClient)null);

    // Host and port are written out literally here. Keep them in step with GATE_HOST and GATE_PORT
    // in PomeloConnector.
    Log.d("", new StringBuilder("connect gate server time out [host : ").append("http://203.0.113.10").append(" port: ").append(3014).append("]").append("failed.").toString());
  }
}
