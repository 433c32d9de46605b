/*
 * Handles the gate client's "onconnect" event, registered in connectGate. It logs the gate address
 * and caches that client in the application, so later getGateClient calls return it instead of
 * creating one.
 */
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
   * Stores the client, which connectGate left uncached until now.
   */
  public final void receiveData(DataEvent event)
  {
    // The log uses the constants GATE_HOST and GATE_PORT, not gateHost() and gatePort(). It prints
    // those constants even when the ayedu.gate properties selected another address.
    Log.d("", new StringBuilder("connect gate server[host : ").append(PomeloConnector.GATE_HOST).append(" port: ").append(PomeloConnector.GATE_PORT).append("]").append("succeed.").toString());
    this.application.setGateClient(this.client);
  }
}
