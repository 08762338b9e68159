/*
 * A request descriptor built with an empty session string, whose path and parameter map are both
 * null.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetMessageListRequestInfo extends WrmRequestInfo {

	GetMessageListRequestInfo(long cid) {
		super(1, "");
		
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
