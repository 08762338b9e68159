/*
 * Pages through connection search results of one type. The type, cursor id, max count and past
 * value are fixed at construction and rebuilt as strings in a new map on each call.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetSearchConnection extends WrmRequestInfo {

	private int type;

	private long cursorId;

	private int maxCount;

	private int past;

	GetSearchConnection(String sidCode, int type, long cursorId, int maxCount,
			int past) {
		super(1, sidCode);
		this.type = type;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;

	}

	@Override
	public String getPath() {
		return "/connection/get-search-connection";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// For example, type 2 with cursor 0, count 20 and past 1 sends "2", "0", "20" and "1".
		params.put("type", String.valueOf(type));
		params.put("cursor_id", String.valueOf(cursorId));
		params.put("max_count", String.valueOf(maxCount));
		params.put("past", String.valueOf(past));
		return params;
	}

}
