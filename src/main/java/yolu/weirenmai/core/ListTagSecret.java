/*
 * Builds the paged request for the secrets under tag tagId.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出指定标签的秘密
 */
class ListTagSecret extends WrmRequestInfo {
	private int tagId;
	private long cursorId;
	private int maxCount;
	private int past;
	
	ListTagSecret(String sid, int tagId, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.tagId = tagId;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/secret/list-tag-secret";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// tag_id selects the tag, and the other keys page through its secrets, each as a decimal
		// string, so tagId 3, cursorId 0 and maxCount 20 give "3", "0" and "20".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tag_id", String.valueOf(tagId));
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
