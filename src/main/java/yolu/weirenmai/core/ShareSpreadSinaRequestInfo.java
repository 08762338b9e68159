/*
 * Builds a request with a fixed path and no form fields, since getPostParamsMap returns null.
 */
package yolu.weirenmai.core;

import java.util.Map;

class ShareSpreadSinaRequestInfo extends WrmRequestInfo {
	
	ShareSpreadSinaRequestInfo(String sid) {
		super(1, sid);
	}

	@Override
	public String getPath() {
		return "/weibo/share-spread-sina";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = null;
		return params;
	}

}
