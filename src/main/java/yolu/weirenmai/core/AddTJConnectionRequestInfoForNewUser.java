/*
 * Request to /recommend/add-recommend-user-v140 that carries a user id, a reason and a show_phone
 * flag, the same parameters as AddConnectionRequestInfo but on another path.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class AddTJConnectionRequestInfoForNewUser extends WrmRequestInfo{
	private long uid;
	private String reason;
	private int show_phone;
	
	AddTJConnectionRequestInfoForNewUser(String sid, long uid,String reason,int show_phone) {
		super(1, sid);
		this.uid = uid;
		this.reason = reason;
		this.show_phone = show_phone;
	}
	@Override
	public String getPath(){
		return "/recommend/add-recommend-user-v140";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both numbers become decimal strings; reason is put in the map even when null.
		map.put("uid",String.valueOf(uid));
		map.put("reason",reason);
		map.put("show_phone",String.valueOf(show_phone));
		return map;
	}

}
