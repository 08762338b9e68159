/*
 * Request to /account/check-status that carries a session id and no post parameters; the params
 * map is null.
 */
package yolu.weirenmai.core;

import java.util.Map;

class CheckStatusRequestInfo extends WrmRequestInfo {
	CheckStatusRequestInfo(String sid) {
		super(1, sid);
	}

	@Override
	public String getPath() {
		return "/account/check-status";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}

}
