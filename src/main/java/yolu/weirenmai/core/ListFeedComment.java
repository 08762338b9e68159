/*
 * Builds the paged request for the comments on the feed item feedId.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出Feed评论
 */
class ListFeedComment extends WrmRequestInfo {
	private long feedId;
	private long cursorId;
	private int maxCount;
	private int past;
	
	ListFeedComment(String sid, long feedId, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.feedId = feedId;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/feed/list-feed-comment";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// feed_id names the feed; cursor_id, max_count and past page through its comments, each
		// written as a decimal string, such as "100" for maxCount 100.
		map.put("feed_id", String.valueOf(feedId));
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
