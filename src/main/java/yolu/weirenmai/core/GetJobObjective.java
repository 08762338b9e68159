/*
 * Fetches the session user's job objective. No post parameters are needed, so each call returns a
 * new empty map instead of null.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetJobObjective extends WrmRequestInfo {

	public GetJobObjective(String sidCode)

	{
		super(1, sidCode);

	}

	@Override
	public String getPath() {
		return "/profile/job-objective/get-job-objective";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();

		// the post param should be empty

		return params;
	}
}
