/*
 * Builds the same three paging parameters as GetNoticeList, cursor_id, max_count and past, all as
 * strings, but aims at the v140 notice-list path.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetNoticeListV140 extends WrmRequestInfo {

	private long cursorId;
	private int maxCount;
	private int past;

	GetNoticeListV140(String sidCode, long cursorId, int maxCount, int past) {
		super(1, sidCode);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {

		return "/message/get-notice-list-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// For example, cursor 500, count 10 and past 0 are sent as "500", "10" and "0".
		params.put("cursor_id", String.valueOf(cursorId));
		params.put("max_count", String.valueOf(maxCount));
		params.put("past", String.valueOf(past));
		return params;
	}
}
