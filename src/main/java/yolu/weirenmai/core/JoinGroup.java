/*
 * Describes a request to join a chat group. The group id and reason are kept from construction,
 * and both are sent, group_id boxed and reason unchanged.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class JoinGroup extends WrmRequestInfo {
	long groupId;
	String reason;

	JoinGroup(String session, long gid, String reason) {
		super(1, session);
		groupId = gid;
		this.reason = reason;
	}

	@Override
	public String getPath() {

		return "/im/join-group-v150";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("group_id", groupId);
		// A null reason is put in as a null value, since HashMap allows null values.
		params.put("reason", reason);
		return params;

	}

}
