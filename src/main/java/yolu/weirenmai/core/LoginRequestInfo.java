/*
 * Builds the login request from the wb uid, access token, expiry time and wb name; no session
 * exists yet, so it passes a null session id to the parent.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class LoginRequestInfo extends WrmRequestInfo {
	private long wbUid;
	private String accessToken;
	private String expireTime;
	private String wbName;
	
	public LoginRequestInfo(long wbUid, String accessToken,
			String expireTime, String wbName) {
		super(1, null);
		this.wbUid = wbUid;
		this.accessToken = accessToken;
		this.expireTime = expireTime;
		this.wbName = wbName;
	}

	@Override
	public String getPath() {
		return "/account/login";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// wbUid, accessToken and expireTime go through String.valueOf, while wbName is put into
		// the map as given.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("wb_uid", String.valueOf(wbUid));
		map.put("access_token", String.valueOf(accessToken));
		map.put("expire_time", String.valueOf(expireTime));
		map.put("wb_name", wbName);
		return map;
	}
}
