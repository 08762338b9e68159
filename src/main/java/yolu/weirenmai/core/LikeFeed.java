/*
 * Describes setting the like state on one feed item. The feed id and like value are stored at
 * construction and sent as decimal strings under feed_id and like.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class LikeFeed extends WrmRequestInfo {

	private long feedId;

	private int like;

	LikeFeed(String sidCode, long feedId, int like) {
		super(1, sidCode);
		this.feedId = feedId;
		this.like = like;
	}

	@Override
	public String getPath() {
		return "/feed/like-feed";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feed_id", String.valueOf(feedId));
		// The int is passed through String.valueOf, so 1 becomes "1" and 0 becomes "0".
		params.put("like", String.valueOf(like));
		return params;
	}

}
