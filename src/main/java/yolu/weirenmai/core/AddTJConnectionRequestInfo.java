/*
 * Request that sends a single user id, as a decimal string, to
 * /connection/add-recommend-user-v120.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class AddTJConnectionRequestInfo extends WrmRequestInfo{
	private long uid;

	AddTJConnectionRequestInfo(String sid, long uid) {
		super(1, sid);
		this.uid = uid;
	}
	@Override
	public String getPath(){
		return "/connection/add-recommend-user-v120";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The map holds only uid; no reason or phone flag is sent.
		map.put("uid",String.valueOf(uid));
		return map;
	}

}
