/*
 * Describes hiding a guide feed of a given type. The int is stored at construction and sent boxed,
 * not as a string, under type.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class IgnoreShowFeed extends WrmRequestInfo {

	private int type;

	IgnoreShowFeed(String sidCode, int type) {
		super(1, sidCode);
		this.type = type;

	}

	@Override
	public String getPath() {
		return "/feed/hide-guide-feed";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);

		return params;
	}

}
