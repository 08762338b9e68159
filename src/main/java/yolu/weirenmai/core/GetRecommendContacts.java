/*
 * Requests recommended contacts using only the session code. The parameter map it returns is null.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetRecommendContacts extends WrmRequestInfo {

	GetRecommendContacts(String sid) {
		super(1, sid);

	}

	@Override
	public String getPath() {
		return "/recommend/get-recommend-contacts-v140";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}

}
