/*
 * Fetches a Weixin user's info from an external API. It passes 0 and a null session to the base
 * class, gives no path or parameter map, and builds the full URL itself in getUrl.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetWeiXinUserInfo extends WrmRequestInfo {

	private String openId;
	private String accessToken;

	GetWeiXinUserInfo(String access_token, String open_id) {
		super(0, null);
		this.openId = open_id;
		this.accessToken = access_token;
	}

	@Override
	public String getPath() {

		return null;
	}

	@Override
	public String getUrl() {
		String url = "";
		// The host comes from the system property wrm.weixin.api, or the public host when that is
		// unset. For example, token "t1" and openid "o1" give
		// .../sns/userinfo?access_token=t1&openid=o1&lang=zh_CN.
		url = System.getProperty("wrm.weixin.api", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + accessToken
				+ "&openid=" + openId + "&lang=zh_CN";
		return url;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}
}
