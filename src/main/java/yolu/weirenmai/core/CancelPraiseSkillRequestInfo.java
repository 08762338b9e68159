/*
 * Request that withdraws a praise from skill skillId on the profile of user profileUid, through
 * /profile/skill/cancel-praise-skill.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class CancelPraiseSkillRequestInfo extends WrmRequestInfo{
	private int skillId;
	private long profileUid;
	CancelPraiseSkillRequestInfo(String sid, int skillId,long profileUid) {
		super(1, sid);
		this.skillId = skillId;
		this.profileUid = profileUid;
	}
	@Override
	public String getPath() {
		return "/profile/skill/cancel-praise-skill";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The fields map to the snake_case keys skill_id and profile_uid, each sent as a decimal
		// string.
		map.put("skill_id",String.valueOf(skillId));
		map.put("profile_uid",String.valueOf(profileUid));
		return map;
	}

}
