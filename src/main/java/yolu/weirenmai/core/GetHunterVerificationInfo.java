/*
 * Fetches hunter verification info using only the session code. getPostParamsMap returns a newly
 * created empty map, not null.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetHunterVerificationInfo extends WrmRequestInfo {

	public GetHunterVerificationInfo(String sidCode)

	{
		super(1, sidCode);

	}

	@Override
	public String getPath() {
		return "/profile/hunter/get-verificationinfo";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();

		// the post param should be empty

		return params;
	}
}
