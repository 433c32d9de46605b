// Stand-in for the Pomelo client library: callback that receives the reply body of a request.
package com.netease.pomelo;

import org.json.JSONObject;

public interface DataCallBack {
	void responseData(JSONObject body);
}
