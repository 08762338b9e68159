/*
 * Request that adds a skill text to the profile of user uid through /profile/skill/add-skill-v120.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class AddSkillRequestInfo extends WrmRequestInfo{
	private long uid;
	private String skill;

	AddSkillRequestInfo(String sid, long uid, String skill) {
		super(1, sid);
		this.uid = uid;
		this.skill = skill;
	}
	@Override
	public String getPath(){
		return "/profile/skill/add-skill-v120";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// uid goes out as a decimal string and skill unchanged.
		map.put("uid",String.valueOf(uid));
		map.put("skill", skill);
		return map;
	}

}
