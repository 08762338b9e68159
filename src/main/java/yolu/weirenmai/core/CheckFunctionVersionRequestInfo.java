/*
 * Request to /other/check-industry-function-version with no parameters; getPostParamsMap returns
 * null, not an empty map.
 */
package yolu.weirenmai.core;

import java.util.Map;

class CheckFunctionVersionRequestInfo extends WrmRequestInfo {

	CheckFunctionVersionRequestInfo(String sid) {
		super(1, sid);
	}

	@Override
	public String getPath() {
		return "/other/check-industry-function-version";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
