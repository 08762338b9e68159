/*
 * Describes a feedback submission. The constructor stores the text as given, and each
 * getPostParamsMap call passes it through StringUtils.toParamValue to fill the single content
 * parameter.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

import yolu.tools.utils.StringUtils;

class FeedbackRequestInfo extends WrmRequestInfo {

	private String content;

	FeedbackRequestInfo(String code, String context) {
		super(1, code);
		this.content = context;
		
	}

	@Override
	public String getPath() {
		return "/other/feedback";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", StringUtils.toParamValue(content));

		return params;
	}

}
