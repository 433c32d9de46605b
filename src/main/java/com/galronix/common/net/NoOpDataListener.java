/*
 * Does nothing with any event; createClient registers it for "disconnect" on each client it
 * builds.
 */
package com.galronix.common.net;

import com.netease.pomelo.DataEvent;
import com.netease.pomelo.DataListener;

final class NoOpDataListener
  implements DataListener
{
  public final void receiveData(DataEvent event)
  {
  }
}
