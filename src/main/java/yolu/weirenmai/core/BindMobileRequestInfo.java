/*
 * Request that binds a mobile number and its country code through /profile/bind-mobile for the
 * session given by sid.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class BindMobileRequestInfo extends WrmRequestInfo {
	private String country_code;
	private String mobile;

	BindMobileRequestInfo(String sid, String country_code, String mobile) {
		super(1, sid);
		this.country_code = country_code;
		this.mobile = mobile;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both values are already strings and pass through untouched, so any formatting of the
		// number is the caller's job.
		map.put("country_code", country_code);
		map.put("mobile", mobile);
		return map;
	}

	@Override
	public String getPath() {
		return "/profile/bind-mobile";
	}

}
