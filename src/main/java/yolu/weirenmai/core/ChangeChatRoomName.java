/*
 * Request that renames group chat groupId through /im/update-group-info-v150.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class ChangeChatRoomName extends WrmRequestInfo{
	long groupId;
	String name;

	ChangeChatRoomName(String sid, long groupId, String name) {
		super(1, sid);
		this.groupId = groupId;
		this.name = name;
	}
	@Override
	public String getPath() {
		return "/im/update-group-info-v150";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {		
		Map<String, Object> map = new HashMap<String, Object>();
		// group_id is stored as a boxed long rather than a string, so the value type the sender
		// sees differs from most requests here.
		map.put("group_id",groupId);
		map.put("name",name);
		
		return map;
	}


}
