/*
 * Request that accepts a connection from user uid through /connection/agree-connection, also
 * passing the show_phone flag.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class AgreeConnectionRequestInfo extends WrmRequestInfo{
	private long uid;
	private int show_phone;

	AgreeConnectionRequestInfo(String sid, long uid,int show_phone) {
		super(1, sid);
		this.uid = uid;
		this.show_phone = show_phone;
	}
	@Override
	public String getPath() {
		return "/connection/agree-connection";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both values are sent as decimal strings, e.g. show_phone 1 becomes "1".
		map.put("uid",String.valueOf(uid));
		map.put("show_phone", String.valueOf(show_phone));
		return map;
	}

}
