/*
 * Describes setting the like state on one secret. The secret id and like value from the
 * constructor are sent as decimal strings under secret_id and like.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class LikeSecret extends WrmRequestInfo {

	private int secretId;

	private int like;

	LikeSecret(String sidCode, int secretId, int like) {
		super(1, sidCode);
		this.secretId = secretId;
		this.like = like;

	}

	@Override
	public String getPath() {
		return "/secret/like-secret";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("secret_id", String.valueOf(secretId));
		// The like value is sent as text, so 1 becomes "1" and 0 becomes "0".
		params.put("like", String.valueOf(like));
		return params;
	}

}
