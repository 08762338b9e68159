/*
 * Describes an authenticated POST to the mobile-verification path. The session id goes to the base
 * class, and the phone number and code become the two form fields that getPostParamsMap returns.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;

class VerifyMobileRequestInfo extends WrmRequestInfo {

	private String mobile;
	private String code;

	VerifyMobileRequestInfo(String sid, String mobile, String code) {
		super(Request.Method.POST, sid);
		this.mobile = mobile;
		this.code = code;
	}

	@Override
	public String getPath() {
		return "/profile/verify-mobile";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// A new map is built on every call, so changing it never alters later calls.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("code", code);
		return params;
	}

}
