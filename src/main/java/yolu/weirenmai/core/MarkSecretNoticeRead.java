/*
 * Builds the request that marks network notices as read; it posts to the v140 secret notification
 * mark path with an empty parameter map.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 标记人脉提醒为已读
 */
class MarkSecretNoticeRead extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;

	MarkSecretNoticeRead(String sid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {
		return "/secret/mark-secret-notification-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return new HashMap<String, Object>();
	}
}
