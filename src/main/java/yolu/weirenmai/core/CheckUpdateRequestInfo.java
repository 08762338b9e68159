/*
 * Request to /other/check-update sent with a null session id and no parameters.
 */
package yolu.weirenmai.core;

import java.util.Map;

class CheckUpdateRequestInfo extends WrmRequestInfo {

	CheckUpdateRequestInfo() {
		super(1, null);
	}

	@Override
	public String getPath() {
		return "/other/check-update";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
