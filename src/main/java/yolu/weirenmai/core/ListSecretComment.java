/*
 * Builds the paged request for the comments on one secret.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出人脉秘密评论
 */
class ListSecretComment extends WrmRequestInfo {
	private int secretId;
	private int maxCount;
	private int past;
	private long cursorId;
	
	/**
	 * Arguments come as secretId, maxCount, past, cursorId, with the cursor last instead of first
	 * as in the other list requests, so callers must follow this order.
	 */
	ListSecretComment(String sid, int secretId, int maxCount, int past, long cursorId) {
		super(1, sid);
		this.secretId = secretId;
		this.maxCount = maxCount;
		this.past = past;
		this.cursorId = cursorId;
	}
	
	@Override
	public String getPath() {
		return "/secret/list-secret-comment";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// secretId is an int and cursorId a long; both become decimal strings.
		map.put("secret_id", String.valueOf(secretId));
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
