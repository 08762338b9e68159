/*
 * Describes fetching a single feed item. The feed id is stored at construction and sent as a
 * decimal string under feed_id.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetFeed extends WrmRequestInfo {

	private long feedId;

	GetFeed(String sidCode, long feedId) {
		super(1, sidCode);
		this.feedId = feedId;

	}

	@Override
	public String getPath() {
		return "/feed/get-feed";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feed_id", String.valueOf(feedId));
		return params;
	}

}
