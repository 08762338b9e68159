/*
 * Builds the request that toggles whether the phone number is shown, sending one flag field.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class UpdateShowPhone extends WrmRequestInfo {

	private boolean showPhone;

	UpdateShowPhone(String sid, boolean showPhone) {
		super(1, sid);
		this.showPhone = showPhone;
	}

	@Override
	public String getPath() {
		return "/connection/update-show-phone-setting";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The flag is stored as an Integer 1 or 0, not as text.
		params.put("show_phone", showPhone ? 1 : 0);
		return params;
	}

}
