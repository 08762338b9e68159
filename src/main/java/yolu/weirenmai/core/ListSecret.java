/*
 * Builds the paged request for secrets in the user's network, sending cursor, count and past as
 * decimal strings.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出人脉秘密
 */
class ListSecret extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;
	
	/**
	 * No filter such as a tag is taken, so the three paging values are all this request sends.
	 */
	ListSecret(String sid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/secret/list-secret";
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
