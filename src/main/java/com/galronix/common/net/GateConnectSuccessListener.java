package com.galronix.common.net;

import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;

final class GateConnectSuccessListener
  implements DataListener
{
  private final AyeduApplication application;
  private final PomeloClient client;

  GateConnectSuccessListener(AyeduApplication application, PomeloClient client)
  {
    this.application = application;
    this.client = client;
  }

  /**
   * Stores the client, which connectGate left uncached until now. The logged address is hard-coded
   * and must match GATE_HOST and GATE_PORT.
   */
  public final void receiveData(DataEvent event)
  {
    Log.d("", new StringBuilder("connect gate server[host : ").append("http://203.0.113.10").append(" port: ").append(3014).append("]").append("succeed.").toString());
    this.application.setGateClient(this.client);
  }
}
