/*
 * Builds the request that marks feed notices as read, one page at a time, sending cursor, count
 * and past as decimal strings.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 标记Feed提醒为已读
 */
class MarkFeedNoticeRead extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;
	
	/**
	 * All three values are required, and cursorId is a long, so ids beyond the int range still
	 * fit.
	 */
	MarkFeedNoticeRead(String sid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/message/mark-notice-list-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
