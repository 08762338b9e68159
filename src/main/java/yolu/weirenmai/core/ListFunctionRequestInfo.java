/*
 * Requests the list of industry functions; it carries only the session id and sends no parameter
 * map.
 */
package yolu.weirenmai.core;

import java.util.Map;

/**
 * 列出职业功能
 */
class ListFunctionRequestInfo extends WrmRequestInfo {
	ListFunctionRequestInfo(String sid) {
		super(1, sid);
	}
	
	@Override
	public String getPath() {
		return "/other/list-industry-function";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
