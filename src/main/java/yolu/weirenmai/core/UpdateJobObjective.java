/*
 * Builds the request that updates job objectives, sending a caller-built JSONObject as the body
 * without any form fields.
 */
package yolu.weirenmai.core;

import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑求职意愿
 */
class UpdateJobObjective extends WrmRequestInfo {
	
	private JSONObject jobObjective;

	UpdateJobObjective(String sid, JSONObject jobObjective) {
		super(1, sid);
		this.jobObjective = jobObjective;
	}

	@Override
	public String getPath() {
		return "/profile/job-objective/update-job-objective";
	}

	@Override
	public JSONObject getPostParams() {
		// A null body is replaced once by an empty object and kept in the field, so later calls
		// return the same instance; the caller's object itself is returned, not a copy.
		if (jobObjective == null) {
			jobObjective = new JSONObject();
		}
		return jobObjective;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
	        return null;
	}
	
}
