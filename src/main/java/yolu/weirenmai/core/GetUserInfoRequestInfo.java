/*
 * Describes a user-info lookup for one profile. The uid is kept from construction and sent as a
 * decimal string under profile_uid.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetUserInfoRequestInfo extends WrmRequestInfo {

	private long profileUid;

	GetUserInfoRequestInfo(String sidCode, long profileUid) {
		super(1, sidCode);
		this.profileUid = profileUid;

	}

	@Override
	public String getPath() {
		return "/profile/get-user-info";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("profile_uid", String.valueOf(profileUid));
		return params;
	}
}
