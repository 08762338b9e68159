/*
 * Builds the request that removes the connection with user uid, sending the id as a decimal
 * string, so 1001 becomes "1001".
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除好友
 */
class RemoveConnectionRequestInfo extends WrmRequestInfo {
	private long uid;
	
	RemoveConnectionRequestInfo(String sid, long uid) {
		super(1, sid);
		this.uid = uid;
	}
	
	@Override
	public String getPath() {
		return "/connection/remove-connection";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", String.valueOf(uid));
		return map;
	}
}
