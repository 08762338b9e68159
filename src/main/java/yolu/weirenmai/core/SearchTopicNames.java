/*
 * Builds a paged keyword search over topics. The constructor stores the cursor, page size, past
 * and key, and getPostParamsMap turns them into form fields for one endpoint.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 关键字搜索话题
 */
class SearchTopicNames extends WrmRequestInfo {

	private long cursorId;
	private int maxCount;
	private String key;
	private int past;

	SearchTopicNames(String sid, long cursorId, int maxCount,
			int past, String key) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.key = key;
		this.past = past;
	}

	@Override
	public String getPath() {
		return "/topic/search-v150";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cursor_id", String.valueOf(cursorId));
		params.put("max_count", String.valueOf(maxCount));
		params.put("past", String.valueOf(past));
		// The field name here is "key", not "keyword", and the value is passed unchanged.
		params.put("key", key);
		return params;
	}
}
