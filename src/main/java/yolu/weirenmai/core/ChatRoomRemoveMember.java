/*
 * Request that removes the user ids in uids from group chat groupId through
 * /im/remove-group-members-v150; its parameters mirror ChatRoomAddMember.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

class ChatRoomRemoveMember extends WrmRequestInfo{
	long groupId;
	List<Long> uids;

	ChatRoomRemoveMember(String sid, long groupId, List<Long> uids) {
		super(1, sid);
		this.groupId = groupId;
		this.uids = uids;
	}
	@Override
	public String getPath() {
		return "/im/remove-group-members-v150";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("group_id",String.valueOf(groupId));
		// uids is wrapped in a JSONArray only when the map is built, so changes made to the list
		// before that call are included.
		map.put("uids",new JSONArray(uids));
		
		return map;
	}


}
