/*
 * Reads the show-phone setting for the session. Only the session code is used, and the parameter
 * map is null.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetShowPhone extends WrmRequestInfo {

	GetShowPhone(String sidCode) {
		super(1, sidCode);

	}

	@Override
	public String getPath() {
		return "/connection/get-show-phone-setting";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}

}
