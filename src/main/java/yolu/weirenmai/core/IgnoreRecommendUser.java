/*
 * Describes dismissing one recommended user. The uid passed to the constructor is sent as a
 * decimal string under ignore_uid.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class IgnoreRecommendUser extends WrmRequestInfo {

	private long ignoreUid;

	IgnoreRecommendUser(String sidCode, long uid) {
		super(1, sidCode);
		this.ignoreUid = uid;

	}

	@Override
	public String getPath() {
		return "/recommend/ignore-recommend-user";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("ignore_uid", String.valueOf(ignoreUid));

		return params;
	}

}
