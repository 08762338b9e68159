/*
 * Asks for a shortened form of a long URL. The URL string is stored as given and placed unchanged
 * under url_long each time the parameters are built.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetShortRequestInfo extends WrmRequestInfo {

	private String longUrl;

	GetShortRequestInfo(String sidCode, String longUrl) {
		super(1, sidCode);
		this.longUrl = longUrl;

	}

	@Override
	public String getPath() {
		return "/weibo/url-long-to-short";

	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url_long", longUrl);
		return params;
	}

}
