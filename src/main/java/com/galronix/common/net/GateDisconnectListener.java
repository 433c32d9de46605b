package com.galronix.common.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;
import com.netease.pomelo.PomeloClient;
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

  /**
   * Posts 2005, the same code chat disconnects use, then drops the cached gate client. There is no
   * connected flag on the gate side, so connectGate relies on the null client alone.
   */
  public final void receiveData(DataEvent event)
  {
    Message message = this.handler.obtainMessage(2005, null);
    this.handler.sendMessage(message);

    this.application.setGateClient((PomeloClient)null);
    Log.d("", new StringBuilder("disconnect gate server[host : ").append("http://203.0.113.10").append(" port: ").append(3014).append("]").append("failed.").toString());
  }
}
