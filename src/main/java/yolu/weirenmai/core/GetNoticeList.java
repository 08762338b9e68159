/*
 * Pages through the notice list. The constructor stores the cursor id, max count and past value,
 * and getPostParamsMap writes them as strings under cursor_id, max_count and past in a new map.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetNoticeList extends WrmRequestInfo {

	private long cursorId;
	private int maxCount;
	private int past;

	GetNoticeList(String sidCode, long cursorId, int maxCount, int past) {
		super(1, sidCode);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {

		return "/message/get-notice-list";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// For example, cursor 500, count 10 and past 0 become "500", "10" and "0".
		params.put("cursor_id", String.valueOf(cursorId));
		params.put("max_count", String.valueOf(maxCount));
		params.put("past", String.valueOf(past));
		return params;
	}
}
