/*
 * Helpers over model lists: they index users by uid, and test for or remove a skill by exact
 * string match.
 */
package yolu.weirenmai.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yolu.weirenmai.model.AddedUserInfo;
import yolu.weirenmai.model.ProfileSkill;

public class WrmModelUtils {

	private WrmModelUtils() {
	}

    /**
     * Null or empty input gives an empty map; with duplicate uids, the later entry wins.
     */
    public static Map<Long, AddedUserInfo> toUidMap(List<AddedUserInfo> addedUserInfos) {
        Map<Long, AddedUserInfo> temps = new HashMap<Long, AddedUserInfo>();
        if (addedUserInfos != null && addedUserInfos.size() > 0) {
            for (AddedUserInfo aui : addedUserInfos) {
                Long uid = aui.getUid();
                temps.put(uid, aui);
            }
        }
        return temps;
    }

    /**
     * skillList must be non-null. Entries with a null skill never match, and neither does a null
     * skill argument.
     */
    public static boolean containsSkill(String skill,
                                        List<ProfileSkill> skillList) {

        for (ProfileSkill ps : skillList) {
            if (ps.getSkill() != null && ps.getSkill().equals(skill)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除skill
     * @param skill 单个skill
     * @param skillList skil列表
     * @return true-从skillList中移除了skill，false-skillList不存在skill
     */
    public static boolean removeSkill(String skill,
                                      List<ProfileSkill> skillList) {

        // The loop does not stop at the first match, so psIndex ends at the last match and only
        // that entry is removed; earlier duplicates stay.
        int psIndex = -1;
        for (int i = 0; i < skillList.size(); i++) {
            ProfileSkill ps = skillList.get(i);
            if (ps.getSkill() != null && ps.getSkill().equals(skill)) {
                psIndex = i;
            }
        }
        boolean ret = false;
        if (psIndex != -1) {
            skillList.remove(psIndex);
            ret = true;
        }
        return ret;
    }
}
