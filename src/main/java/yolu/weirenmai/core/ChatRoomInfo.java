/*
 * Request that fetches the details of a group chat by group id, with or without its member list.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class ChatRoomInfo extends WrmRequestInfo{
	long groupId;
	boolean withoutMembers;

	ChatRoomInfo(String sid, long groupId, boolean withoutMembers) {
		super(1, sid);
		this.groupId = groupId;
		this.withoutMembers = withoutMembers;
	}
	@Override
	public String getPath() {
		// withoutMembers set to true selects the get-group-without-members path, and false selects
		// the plain get-group path; the parameters are the same either way.
		return withoutMembers ? "/im/get-group-without-members-v150" : "/im/get-group-v150";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("group_id",String.valueOf(groupId));
		
		return map;
	}

}
