// Stand-in for the Pomelo client library: an event handed to a DataListener.
package com.netease.pomelo;

import java.util.EventObject;

import org.json.JSONObject;

public class DataEvent extends EventObject {
	private final JSONObject message;

	public DataEvent(Object source, JSONObject message) {
		super(source);
		this.message = message;
	}

	/**
	 * For a push: the whole pushed object as it came over the wire, {"route":..., "body":{...}};
	 * the app reads getJSONObject("body"). For "onconnect", "disconnect" and "disconnectout": an
	 * empty object.
	 */
	public JSONObject getMessage() {
		return message;
	}
}
