/*
 * Pages through the session user's connections. The cursor id, max count and past value are fixed
 * at construction, and every getPostParamsMap call turns them into strings in a new map.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetConnectionsRequestInfo extends WrmRequestInfo {

	private long cursorId;
	private int maxCount;
	private int past;

	public GetConnectionsRequestInfo(String sidCode, long cursorId,
			int maxCount, int past) {
		super(1, sidCode);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {
		return "/connection/get-connections";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// For example, cursor 0, count 20 and past 1 give "0", "20" and "1".
		params.put("cursor_id", String.valueOf(cursorId));
		params.put("max_count", String.valueOf(maxCount));
		params.put("past", String.valueOf(past));
		return params;
	}

}
