/*
 * Requests the account's relation map with only the session code. Each getPostParamsMap call
 * returns a new empty map, never null.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetRenmaiMapRequestInfo extends WrmRequestInfo {

	GetRenmaiMapRequestInfo(String sidCode) {
		super(1, sidCode);

	}

	@Override
	public String getPath() {
		return "/account/get-relation-map";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}

}
