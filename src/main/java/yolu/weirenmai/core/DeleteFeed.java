/*
 * Request that deletes feed feedId through /feed/delete-feed.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class DeleteFeed extends WrmRequestInfo{
	private long feedId;

	DeleteFeed(String sid, long feedId) {
		super(1, sid);
		this.feedId = feedId;
	}
	
	@Override
	public String getPath(){
		return "/feed/delete-feed";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// feed_id is put in as a boxed long, not as a string as in DeleteFeedComment.
		map.put("feed_id", feedId);
		return map;
	}

}
