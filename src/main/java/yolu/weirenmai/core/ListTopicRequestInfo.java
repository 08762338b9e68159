/*
 * Builds the paged request for topic items, sending a timestamp and the topic text along with
 * cursor, count and past.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 议题
 */
class ListTopicRequestInfo extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;
	private int timestamp;
	private String topic;
	
	ListTopicRequestInfo(String sid, long cursorId, int maxCount, int past, int timestamp, String topic) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
		this.timestamp = timestamp;
		this.topic = topic;
	}
	
	@Override
	public String getPath() {
		return "/topic/list-topic-v150";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// Numbers become decimal strings, and topic also goes through String.valueOf, so every
		// value in the map is a String.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		map.put("timestamp", String.valueOf(timestamp));
		map.put("topic", String.valueOf(topic));
		return map;
	}
}
