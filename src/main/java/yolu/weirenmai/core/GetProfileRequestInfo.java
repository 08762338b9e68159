/*
 * Describes a full profile lookup for one uid. The uid is stored at construction and sent as a
 * decimal string under profile_uid.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetProfileRequestInfo extends WrmRequestInfo {

	private long profileUid;

	GetProfileRequestInfo(String sidCode, long profileUid) {
		super(1, sidCode);
		this.profileUid = profileUid;

	}

	@Override
	public String getPath() {
		return "/profile/get-profile";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("profile_uid", String.valueOf(profileUid));
		return params;
	}
}
