/*
 * Forwards each "onUserMsg" push, registered by subscribeUserMsg, to the handler as code 2000 with
 * the event's message as the payload.
 */
package com.galronix.common.net;

import android.os.Handler;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

final class UserMsgListener
  implements DataListener
{
  private final Handler handler;

  UserMsgListener(Handler handler)
  {
    this.handler = handler;
  }

  public final void receiveData(DataEvent event)
  {
    this.handler.sendMessage(this.handler.obtainMessage(2000, event.getMessage()));
  }
}
