/*
 * Builds the paged request for the visitors to the profile profileUid.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出访问指定用户的访客
 */
class ListVisitor extends WrmRequestInfo {
	private long profileUid;
	private long cursorId;
	private int maxCount;
	private int past;
	
	/**
	 * profileUid is sent as profile_uid, separate from the session id handed to the parent; the
	 * paging values follow as decimal strings, e.g. maxCount 10 becomes "10".
	 */
	ListVisitor(String sid, long profileUid, long cursorId, int maxCount, int past) {
		super(1, sid);
		this.profileUid = profileUid;
		this.cursorId = cursorId;
		this.maxCount = maxCount;
		this.past = past;
	}
	
	@Override
	public String getPath() {
		return "/profile/list-visitor";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("profile_uid", String.valueOf(profileUid));
		map.put("cursor_id", String.valueOf(cursorId));
		map.put("max_count", String.valueOf(maxCount));
		map.put("past", String.valueOf(past));
		return map;
	}
}
