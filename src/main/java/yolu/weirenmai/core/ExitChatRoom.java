/*
 * Describes leaving a chat group. The session and group id are captured once at construction and
 * sent as the only post parameter, group_id.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class ExitChatRoom extends WrmRequestInfo {
	long groupId;

	ExitChatRoom(String session, long gid) {
		super(1, session);
		groupId = gid;

	}

	@Override
	public String getPath() {

		return "/im/quit-group-v150";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The long is boxed here, not converted to a string.
		params.put("group_id", groupId);

		return params;

	}

}
