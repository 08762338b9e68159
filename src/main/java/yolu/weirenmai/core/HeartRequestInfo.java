/*
 * Describes the account heart call, which carries only the session code and returns a null
 * parameter map.
 */
package yolu.weirenmai.core;

import java.util.Map;

class HeartRequestInfo extends WrmRequestInfo {
	HeartRequestInfo(String sidCode) {
		super(1, sidCode);

	}

	@Override
	public String getPath() {
		return "/account/heart";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}

}
