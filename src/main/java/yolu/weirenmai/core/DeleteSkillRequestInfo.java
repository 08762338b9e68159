/*
 * Describes removing one skill. The constructor stores the session code and skill id, and each
 * getPostParamsMap call puts the id into a new map under skill_id.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class DeleteSkillRequestInfo extends WrmRequestInfo {

	private int skillId;

	DeleteSkillRequestInfo(String sidCode, int skillId) {
		super(1, sidCode);
		this.skillId = skillId;

	}

	@Override
	public String getPath() {
		return "/profile/skill/delete-skill-v120";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The id is sent as a decimal string, so 42 becomes "42".
		params.put("skill_id", String.valueOf(skillId));
		return params;
	}

}
