/*
 * Describes ignoring one connection. The uid is stored at construction and sent as a decimal
 * string under uid in a new map on each call.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class IgnoreConnectionRequestInfo extends WrmRequestInfo {

	private long uid;

	IgnoreConnectionRequestInfo(String sidCode, long uid) {
		super(1, sidCode);
		this.uid = uid;

	}

	@Override
	public String getPath() {
		return "/connection/ignore-connection";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", String.valueOf(uid));
		return params;
	}

}
