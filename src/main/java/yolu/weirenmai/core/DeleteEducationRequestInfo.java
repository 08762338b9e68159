/*
 * Request that deletes the education entry educationId from the profile through
 * /profile/education/delete-education.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class DeleteEducationRequestInfo extends WrmRequestInfo{
	private int educationId;
	

	DeleteEducationRequestInfo(String sid, int educationId) {
		super(1, sid);
		this.educationId = educationId;
	}
	@Override
	public String getPath() {
		return "/profile/education/delete-education";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id goes out as a decimal string under the key education_id.
		map.put("education_id",String.valueOf(educationId));
		return map;
	}

}
