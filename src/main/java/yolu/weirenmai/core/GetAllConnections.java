/*
 * Describes a fetch of all connections that needs only the session code and sends null in place of
 * a parameter map.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetAllConnections extends WrmRequestInfo {

	GetAllConnections(String sid) {
		super(1, sid);

	}

	@Override
	public String getPath() {
		return "/connection/get-all-connections-v150";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}

}
