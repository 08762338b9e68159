/*
 * Builds the paged request for the feed list, adding a timestamp to the usual cursor, count and
 * past values.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出Feed
 */
class ListFeedRequestInfo extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;
	/**
	 * Held as an int and sent as its decimal string; no unit or range is checked here.
	 */
	private int timestamp;
	
	ListFeedRequestInfo(String sid, long cursorId, int maxCount, int past, int timestamp) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
		this.timestamp = timestamp;
	}
	
	@Override
	public String getPath() {
		return "/feed/list-feed";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		// The timestamp goes out beside the paging values under its own key.
		map.put("timestamp", String.valueOf(timestamp));
		return map;
	}
}
