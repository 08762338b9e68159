/*
 * Pages through the connections tied to one company for a given profile uid. All five constructor
 * arguments are stored unchanged, and getPostParamsMap writes each one as a decimal string under
 * its own snake_case key.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetCompanyConnectionsRequestInfo extends WrmRequestInfo {

	private int companyId;
	private long profileUid;
	private long cursorId;
	private int maxCount;
	private int past;

	GetCompanyConnectionsRequestInfo(String sidCode, int companyId,
			long profile_Uid, long cursorId, int maxCount, int past) {
		super(1, sidCode);
		this.companyId = companyId;
		this.profileUid = profile_Uid;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}

	@Override
	public String getPath() {
		return "/connection/get-company-connections";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		Map<String, Object> params = new HashMap<String, Object>();
		// Each value goes through String.valueOf, so a cursor of 0 is still sent, as "0".
		params.put("company_id", String.valueOf(companyId));
		params.put("profile_uid", String.valueOf(profileUid));
		params.put("cursor_id", String.valueOf(cursorId));
		params.put("max_count", String.valueOf(maxCount));
		params.put("past", String.valueOf(past));

		return params;
	}
}
