/*
 * Builds the paged request for network notifications, sending cursor, count and past as decimal
 * strings to the v140 notification path.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出人脉提醒
 */
class ListSecretNotificationV140 extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;

	/**
	 * Unlike the unpaged notification request, this one needs the caller to supply a cursor, a
	 * page size and a past value.
	 */
	public ListSecretNotificationV140(String sid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {
		return "/secret/list-secret-notification-v140";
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
