/*
 * Request that saves an item, identified by collId and type, through
 * /profile/collect/post-collect-v150; it is the counterpart of CancelCollectFeedOrSecret.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class CollectFeedOrSecret extends WrmRequestInfo{
	
	private int collId;
	private int type;

	CollectFeedOrSecret(String sid, int collId, int type) {
		super(1, sid);
		this.collId = collId;
		this.type = type;
	}
	@Override
	public String getPath(){
		return "/profile/collect/post-collect-v150";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Uses the same keys as the cancel request, with both values as decimal strings.
		map.put("type",String.valueOf(type));
		map.put("collId", String.valueOf(collId));
		return map;
	}

}
