/*
 * Requests recommended users for new accounts using only the session code. The parameter map is
 * null, not empty.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetRecommendConnectionsRequestInfo extends WrmRequestInfo {

	public GetRecommendConnectionsRequestInfo(String sidCode)

	{
		super(1, sidCode);

	}

	@Override
	public String getPath() {
		return "/connection/get-recommend-users-for-new-v120";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}
}
