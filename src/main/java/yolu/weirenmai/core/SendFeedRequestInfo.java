/*
 * Builds the request that posts a feed with text, an optional picture and a share flag.
 * getPostParamsMap turns these into form fields and leaves out an empty picture.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.utils.StringUtils;

/**
 * 发人脉
 *
 */
class SendFeedRequestInfo extends WrmRequestInfo {

	private String content;
	private String picture;
	private boolean shareSina;
	
	SendFeedRequestInfo(String sid, String content, String picture ,boolean shareSina) {
		super(1, sid);
		this.content = content;
		this.picture = picture;
		this.shareSina = shareSina;
	}

	@Override
	public String getPath() {
		return "/feed/post-feed";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		// The picture field is added only when StringUtils.isEmpty says it has content, so a null
		// or empty picture is simply absent.
		if(!StringUtils.isEmpty(picture)){
			params.put("picture", picture);
		}
		// The flag goes out as text, so true becomes "1" and false "0".
		params.put("share_sina", String.valueOf(shareSina ? 1 : 0));
		return params;
	}

}
