/*
 * Request to /profile/collect/post-collect-v150, the same path as CollectFeedOrSecret, but it
 * sends secret_id and collect instead of collId and type.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class CollectSecret extends WrmRequestInfo{
	
	private int secretId;
	private int collect;

	CollectSecret(String sid, int secretId, int collect) {
		super(1, sid);
		this.secretId = secretId;
		this.collect = collect;
	}
	@Override
	public String getPath(){
		return "/profile/collect/post-collect-v150";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both ints become decimal strings, e.g. collect 1 becomes "1".
		map.put("secret_id",String.valueOf(secretId));
		map.put("collect", String.valueOf(collect));
		return map;
	}

}
