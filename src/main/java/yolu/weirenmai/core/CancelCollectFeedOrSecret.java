/*
 * Request that removes a saved item, identified by collId and a type, through
 * /profile/collect/cancel-collect-v150.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class CancelCollectFeedOrSecret extends WrmRequestInfo{
	
	private int collId;
	private int type;

	CancelCollectFeedOrSecret(String sid, int collId, int type) {
		super(1, sid);
		this.collId = collId;
		this.type = type;
	}
	@Override
	public String getPath(){
		return "/profile/collect/cancel-collect-v150";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The keys differ in style, "type" and camel-case "collId"; both values go out as decimal
		// strings.
		map.put("type",String.valueOf(type));
		map.put("collId", String.valueOf(collId));
		return map;
	}

}
