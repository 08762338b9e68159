/*
 * Requests the full industry list; beyond the session id it has nothing to send, so its parameter
 * map is null.
 */
package yolu.weirenmai.core;

import java.util.Map;

/**
 * 列出所有行业列表
 */
class ListIndustryRequestInfo extends WrmRequestInfo {
	ListIndustryRequestInfo(String sid) {
		super(1, sid);
	}
	
	@Override
	public String getPath() {
		return "/other/list-industry";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
