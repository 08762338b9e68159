/*
 * Builds the request that praises skill skillId on the profile profileUid, sending both ids as
 * decimal strings.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 赞指定Skill
 */
class PraiseSkillRequestInfo extends WrmRequestInfo {
	private int skillId;
	private long profileUid;
	
	/**
	 * There is no paging here: one call praises one skill, so only the two ids are stored.
	 */
	PraiseSkillRequestInfo(String sid, int skillId, long profileUid) {
		super(1, sid);
		this.skillId = skillId;
		this.profileUid = profileUid;
	}
	
	@Override
	public String getPath() {
		return "/profile/skill/praise-skill";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("skill_id", String.valueOf(skillId));
		map.put("profile_uid", String.valueOf(profileUid));
		return map;
	}
}
