/*
 * Request that creates a named group chat with the given member ids through /im/create-group-v150.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

class CreateGroupChat extends WrmRequestInfo {
	String name;
	List<Long> uids;

	CreateGroupChat(String sid, String name, List<Long> uids) {
		super(1, sid);

		this.name = name;
		this.uids = uids;
	}

	@Override
	public String getPath() {
		return "/im/create-group-v150";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		// uids is wrapped in an org.json JSONArray, as in the add-member and remove-member
		// requests.
		map.put("uids", new JSONArray(uids));
		return map;
	}
}
