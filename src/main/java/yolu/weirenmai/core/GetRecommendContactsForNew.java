/*
 * Requests recommended users for new accounts at the v140 path. Only the session code is used, and
 * the parameter map is null.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetRecommendContactsForNew extends WrmRequestInfo {

	GetRecommendContactsForNew(String sid) {
		super(1, sid);

	}

	@Override
	public String getPath() {
		return "/recommend/get-recommend-users-for-new-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}

}
