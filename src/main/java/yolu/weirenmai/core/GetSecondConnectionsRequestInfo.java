/*
 * Pages through second-degree connections. The cursor id, max count and past value come from the
 * constructor and are placed in a new map on each call.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetSecondConnectionsRequestInfo extends WrmRequestInfo {

	private long cursorId;
	private int maxCount;
	private int past;

	public GetSecondConnectionsRequestInfo(String sidCode, long cursorId,
			int maxCount, int past) {
		super(1, sidCode);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {
		return "/connection/get-second-connections";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The values are stored as a boxed Long and boxed Integers, not as the decimal strings
		// that GetConnectionsRequestInfo sends.
		params.put("cursor_id", cursorId);
		params.put("max_count", maxCount);
		params.put("past", past);

		return params;
	}

}
