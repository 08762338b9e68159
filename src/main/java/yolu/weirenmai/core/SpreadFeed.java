/*
 * Builds the request that turns spreading of a feed item on or off, sending the feed id and the
 * flag as form fields.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享人脉
 *
 */
class SpreadFeed extends WrmRequestInfo {

	private long feedId;
	private boolean spread;

	SpreadFeed(String sid, long feedId, boolean spread) {
		super(1, sid);
		this.feedId = feedId;
		this.spread = spread;
	}

	@Override
	public String getPath() {
		return "/feed/spread-feed-v130";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feed_id", String.valueOf(feedId));
		// The flag is written as text, "1" for true and "0" for false, and the id as decimal text.
		params.put("spread", spread ? "1" : "0");
		return params;
	}

}
