/*
 * Builds the paged request for the users who liked the feed item feedId.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出点赞用户
 */
class ListLikeUser extends WrmRequestInfo {
	private long feedId;
	private long cursorId;
	private int maxCount;
	private int past;
	
	ListLikeUser(String sid, long feedId, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.feedId = feedId;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/feed/list-like-user";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// The feed id and the three paging values are all put as decimal strings; a HashMap keeps
		// no key order, so order here does not matter.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("feed_id", String.valueOf(feedId));
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
