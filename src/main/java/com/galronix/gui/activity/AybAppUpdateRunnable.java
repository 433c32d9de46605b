/*
 * Background job that connects to the gate through PomeloConnector. On success it sends a
 * gate.gateHandler.attr_url request whose replies go to the main activity's handler. On failure it
 * posts code 2004 to that handler. In both cases it then calls updateSoftWare.
 */
package com.galronix.gui.activity;

import android.os.Handler;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;
import com.galronix.common.net.PomeloConnector;
import com.galronix.common.net.PomeloRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class AybAppUpdateRunnable implements Runnable {
	
	private AybAppMainActivity activity;
	
	AybAppUpdateRunnable(AybAppMainActivity parent) {
		activity = parent;
	}
		
	
	@Override
	public final void run() {
		AyeduApplication app = activity.app;
		Handler handler = activity.handler;
		PomeloClient connector = PomeloConnector.connectGate(app, handler);
		
		if (connector != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("client_id", "");
				json.put("client_param", "");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			PomeloRequest.sendPomeloRequest(app.getApplicationContext(), connector, "gate.gateHandler.attr_url", json, handler);
		} else {
			// 2004 is the code the main handler turns into the server time-out dialog.
			handler.sendMessage(handler.obtainMessage(2004, null));
		}

		activity.updateSoftWare();
	}
	
}
