/*
 * Builds the request that changes a subscription to a secret tag. The tag id and subscribe value
 * are sent as form fields to one path.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class SubscribeSecretTag extends WrmRequestInfo {
	
	private int tagId;
	private int subscribe;
	
	SubscribeSecretTag(String sid, int tagId, int subscribe) {
		super(1, sid);
		this.tagId = tagId;
		this.subscribe = subscribe;
	}

	@Override
	public String getPath() {
		return "/secret/subscribe-secret-tag";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tag_id", String.valueOf(tagId));
		// The subscribe value is passed as given in decimal text, so any int, not only 0 or 1,
		// reaches the server.
		params.put("subscribe", String.valueOf(subscribe));
		return params;
	}

}
