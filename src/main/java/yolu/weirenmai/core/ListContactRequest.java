/*
 * Builds the paged request that lists pending connection requests; it sends no user id, only the
 * session id handed to the parent.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出请求加你为朋友的请求
 */
class ListContactRequest extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;
	
	ListContactRequest(String sid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/connection/get-connection-requests";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The three paging values go out as decimal strings, so cursorId 0 becomes "0" and
		// maxCount 15 becomes "15".
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
