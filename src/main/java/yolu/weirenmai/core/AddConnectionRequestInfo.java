/*
 * Request that sends a connection request to user uid, with a reason text and a show_phone flag,
 * to /connection/request-connection.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class AddConnectionRequestInfo extends WrmRequestInfo{
	private long uid;
	private String reason;
	private int show_phone;

	AddConnectionRequestInfo(String sid, long uid, String reason, int show_phone) {
		super(1, sid);
		this.uid = uid;
		this.reason = reason;
		this.show_phone = show_phone;
	}

	@Override
	public String getPath(){
		return "/connection/request-connection";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Numbers are sent as decimal strings, e.g. uid 42 becomes "42"; reason is passed through
		// as given, even when null.
		map.put("uid",String.valueOf(uid));
		map.put("reason", reason);
		map.put("show_phone", String.valueOf(show_phone));
		return map;
	}
}
