/*
 * Reads a Weibo user's profile from an external API. It passes 0 and a null session to the base
 * class, returns null for path and parameters, and builds the URL in getUrl.
 */
package yolu.weirenmai.core;

import java.util.Map;

class GetWeiboNameRequestInfo extends WrmRequestInfo {

	private String uid;
	private String accessToken;

	GetWeiboNameRequestInfo(String access_token, String uid) {
		super(0, null);
		this.uid = uid;
		this.accessToken = access_token;
	}

	@Override
	public String getPath() {

		return null;
	}

	@Override
	public String getUrl() {
		String url = "";
		// The host comes from wrm.weibo.api, with the public API host as the default. For example,
		// token "t" and uid "9" give .../2/users/show.json?access_token=t&uid=9.
		url = System.getProperty("wrm.weibo.api", "https://api.weibo.com") + "/2/users/show.json?access_token=" + accessToken
				+ "&uid=" + uid;
		return url;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {

		return null;
	}
}
