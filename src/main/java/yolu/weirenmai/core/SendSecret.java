/*
 * Builds the request that posts a secret, carrying only its text as one form field.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 发场景
 *
 */
class SendSecret extends WrmRequestInfo {

	private String content;
	
	SendSecret(String sid, String content) {
		super(1, sid);
		this.content = content;
	}

	@Override
	public String getPath() {
		return "/secret/post-secret";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The content is put unchanged, so a null content is stored as a null value.
		params.put("content", content);
		return params;
	}


}
