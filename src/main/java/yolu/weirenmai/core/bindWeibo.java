/*
 * Builds the request that binds a Weibo account: method 1 (POST) with the caller's sid, the path
 * /weibo/bind-weibo below the API base URL, and a form of the Weibo uid, token, expire time and m,
 * each sent as a string.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a Weibo account to the current user.
 */
class bindWeibo extends WrmRequestInfo {
	private long wbUid;
	private String token;
	private String tokenExpireTime;
	private int m;

	bindWeibo(String sid, long wbUid, String token, String tokenExpireTime, int m) {
		super(1, sid);
		this.wbUid = wbUid;
		this.token = token;
		this.tokenExpireTime = tokenExpireTime;
		this.m = m;
	}

	@Override
	public String getPath() {
		return "/weibo/bind-weibo";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("wb_uid", String.valueOf(wbUid));
		map.put("access_token", token);
		map.put("expire_time", tokenExpireTime);
		map.put("m", String.valueOf(m));
		return map;
	}
}
