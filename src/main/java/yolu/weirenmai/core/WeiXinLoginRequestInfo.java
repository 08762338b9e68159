/*
 * Describes a login POST that runs before any session exists, so the base class gets a null sid.
 * The union id and nickname are sent as the wx_unionid and wx_nickname form fields.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;

class WeiXinLoginRequestInfo extends WrmRequestInfo {
	private String unionId;
	private String nickname;

	public WeiXinLoginRequestInfo(String unionId, String nickname) {
		super(Request.Method.POST, null);
		this.unionId = unionId;
		this.nickname = nickname;
	}
	@Override
	public String getPath() {
		return "/account/wx-login-v120";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("wx_unionid", unionId);
		params.put("wx_nickname", nickname);
		return params;
	}
}
