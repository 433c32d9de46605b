/*
 * Forwards each pushed event's message to the handler as code 2001, unchanged. subscribeQunMsg
 * registers it for "onQunMsg".
 */
package com.galronix.common.net;

import android.os.Handler;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

final class QunMsgListener
  implements DataListener
{
  private final Handler handler;

  QunMsgListener(Handler handler)
  {
    this.handler = handler;
  }

  public final void receiveData(DataEvent event)
  {
    this.handler.sendMessage(this.handler.obtainMessage(2001, event.getMessage()));
  }
}
