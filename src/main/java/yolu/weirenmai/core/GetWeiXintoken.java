/*
 * Exchanges a Weixin authorization code for an access token. The base class gets 0 and a null
 * session, path and parameter map are null, and getUrl assembles the whole GET URL.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetWeiXintoken extends WrmRequestInfo {

	private String appId;
	private String appSecret;
	private String code;

	GetWeiXintoken(String appid, String secret, String code) {
		super(0, null);
		appId = appid;
		appSecret = secret;
		this.code = code;
	}

	@Override
	public String getPath() {

		return null;
	}

	@Override
	public String getUrl() {
		String url = "";
		// The host is taken from wrm.weixin.api, falling back to the public host. For example,
		// appid "a", secret "s" and code "c" yield
		// ...?appid=a&secret=s&code=c&grant_type=authorization_code.
		url = System.getProperty("wrm.weixin.api", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + appId + "&secret="
				+ appSecret + "&code=" + code + "&grant_type="
				+ "authorization_code";
		return url;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}
}
