// Stand-in for the Pomelo client library: listener for pushed events and connection events.
package com.netease.pomelo;

public interface DataListener {
	void receiveData(DataEvent event);
}
