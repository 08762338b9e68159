/*
 * Builds the request that updates the profile intro, sending the text as one form field.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class UpdateIntroRequestInfo extends WrmRequestInfo {
	
	private String intro;
	
	UpdateIntroRequestInfo(String sid, String intro) {
		super(1, sid);
		this.intro = intro;
	}

	@Override
	public String getPath() {
		return "/profile/intro/update-intro";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> parms = new HashMap<String, Object>();
		// String.valueOf turns a null intro into the four-letter text "null" rather than a null
		// value.
		parms.put("intro", String.valueOf(intro));
		return parms;
	}
}
