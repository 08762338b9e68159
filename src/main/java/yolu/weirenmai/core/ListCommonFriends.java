/*
 * Builds the paged request for the connections shared with user uid.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出好友的共同好友
 */
class ListCommonFriends extends WrmRequestInfo {
	private long uid;
	private long cursorId;
	private int maxCount;
	private int past;
	
	ListCommonFriends(String sid, long uid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.uid = uid;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {
		return "/connection/common-connections";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Each value is sent as its decimal string, so uid 42 and maxCount 20 become "42" and
		// "20"; past is passed through unchanged.
		map.put("uid", String.valueOf(uid));
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
