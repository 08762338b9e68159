/*
 * Builds the paged request for the users who praised skill skillId on the profile profileUid.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出赞了指定Skill的用户
 */
class ListSkillPraiser extends WrmRequestInfo {
	private int skillId;
	private long profileUid;
	private long cursorId;
	private int maxCount;
	private int past;
	
	/**
	 * skillId is an int while profileUid and cursorId are longs.
	 */
	ListSkillPraiser(String sid, int skillId, long profileUid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.skillId = skillId;
		this.profileUid = profileUid;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/profile/skill/list-skill-praise-user";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		// All five values go out as decimal strings, so skillId 7 and profileUid 1001 become "7"
		// and "1001".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("skill_id", String.valueOf(skillId));
		map.put("profile_uid", String.valueOf(profileUid));
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
