/*
 * Builds the request that updates the profile picture, sending the given picture value as one form
 * field.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class UpdatePictrueRequestInfo extends WrmRequestInfo {

	private String picture;
	
	UpdatePictrueRequestInfo(String sid, String picurl) {
		super(1, sid);
		this.picture = picurl;
	}

	@Override
	public String getPath() {
		return "/profile/basic-info/update-picture";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> parms = new HashMap<String, Object>();
		// The value is put unchanged, so a null picture is stored as a null value rather than as
		// text.
		parms.put("picture", picture);
		return parms;
	}

}
