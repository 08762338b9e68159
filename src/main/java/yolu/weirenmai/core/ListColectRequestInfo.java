/*
 * Builds the request that lists the user's collected items, choosing a feed endpoint or a secret
 * endpoint from listType and sending the paging values as decimal strings.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出收藏
 */
class ListColectRequestInfo extends WrmRequestInfo {
	private long cursorId;
	private int maxCount;
	private int past;
	/**
	 * 列表类型:0,列出动态,其他,列出秘密
	 */
	private int listType;
	private int option;
	
	ListColectRequestInfo(String sid, long cursorId, int maxCount, int past, int listType, int option) {
		super(1, sid);
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
		this.listType = listType;
		this.option = option;
	}
	
	@Override
	public String getPath() {
		// Only 0 picks the feed list; any other listType, for example 1 or -1, picks the secret
		// list.
		return listType==0?"/profile/collect/list-feed-v150":"/profile/collect/list-secret-v150";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// listType decides only the path and is not sent as a parameter.
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
