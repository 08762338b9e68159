/*
 * Describes a basic-info lookup for one profile. The uid given at construction is sent under
 * profile_uid each time the parameters are built.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetBasicInfoRequestInfo extends WrmRequestInfo {

	private long profileUid;

	GetBasicInfoRequestInfo(String sidCode, long profileUid) {
		super(1, sidCode);
		this.profileUid = profileUid;

	}

	@Override
	public String getPath() {
		return "/profile/basic-info/get-basic-info";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The long is turned into decimal text, so uid 1001 is sent as "1001".
		params.put("profile_uid", String.valueOf(profileUid));
		return params;
	}
}
