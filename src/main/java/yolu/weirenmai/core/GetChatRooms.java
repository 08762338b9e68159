/*
 * Pages through chat groups. The constructor stores a cursor id, a maximum count and a past value,
 * and getPostParamsMap sends all three as boxed numbers under cursor_id, max_count and past.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetChatRooms extends WrmRequestInfo{

	private long cursorId;
	private int maxCount;
	private int past;
	public GetChatRooms(String sessionCode,long cursorId,int maxCount,int past) {
		super(1,sessionCode);
		this.cursorId=cursorId;
		this.maxCount=maxCount;
		this.past=past;
	}

	@Override
	public String getPath() {
		return "/im/list-group-v150";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params=new HashMap<String,Object>();
		params.put("cursor_id", cursorId);
		params.put("max_count", maxCount);
		params.put("past", past);
		return params;
	}

}
