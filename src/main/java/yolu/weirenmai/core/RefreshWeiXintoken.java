/*
 * Targets the WeChat OAuth token refresh endpoint through getUrl, so getPath and the parameter map
 * are null.
 */
package yolu.weirenmai.core;

import java.util.Map;

/**
 * 刷新微信登录令牌
 */
class RefreshWeiXintoken extends WrmRequestInfo {
	private String appId;
	private String refreshToken;
	
	RefreshWeiXintoken(String appId, String refreshToken) {
		super(0, null);
		this.appId = appId;
		this.refreshToken = refreshToken;
	}

	@Override
	public String getPath() {
		return null;
	}
	
	@Override
	public String getUrl() {
		// The host is read from system property wrm.weixin.api, else the public WeChat API host;
		// appid and refresh_token travel in the query string.
		return System.getProperty("wrm.weixin.api", "https://api.weixin.qq.com") + "/sns/oauth2/refresh_token?appid="+appId+"&grant_type=refresh_token&refresh_token="+refreshToken;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
