/*
 * Lists the chat group ids for a session. Only the path carries data, and the parameter map is
 * null.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetChatRoomIds extends WrmRequestInfo{

	public GetChatRoomIds(String sessionCode) {
		super(1,sessionCode);
	}

	@Override
	public String getPath() {
		return "/im/list-group-ids-v150";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		
		return null;
	}
	
}
