/*
 * Request that deletes the occupation entry occupationId from the profile through
 * /profile/occupation/delete-occupation.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class DeleteOccupationRequestInfo extends WrmRequestInfo{
	private int occupationId;

	DeleteOccupationRequestInfo(String sid, int occupationId) {
		super(1, sid);
		this.occupationId = occupationId;
	}
	@Override
	public String getPath(){
		return "/profile/occupation/delete-occupation";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The id is sent as a decimal string under the key occupation_id.
		map.put("occupation_id",String.valueOf(occupationId));
		return map;
	}

}
