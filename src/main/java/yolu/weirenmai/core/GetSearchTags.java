/*
 * Fetches the available connection search tags with only the session code. Each call returns a new
 * empty map, never null.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetSearchTags extends WrmRequestInfo {

	public GetSearchTags(String sidCode) {
		super(1, sidCode);

	}

	@Override
	public String getPath() {
		return "/connection/get-search-tags";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		return params;
	}
}
