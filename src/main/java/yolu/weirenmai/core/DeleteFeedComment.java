/*
 * Request that deletes comment commentId from feed feedId through /feed/delete-comment.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class DeleteFeedComment extends WrmRequestInfo{
	private long feedId;
	private long commentId;
			

	DeleteFeedComment(String sid, long feedId, long commentId) {
		super(1, sid);
		this.feedId = feedId;
		this.commentId = commentId;
	}
	@Override
	public String getPath(){
		return "/feed/delete-comment";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both ids are always sent as decimal strings; neither is skipped when it is 0.
		map.put("feed_id", String.valueOf(feedId));
		map.put("comment_id", String.valueOf(commentId));
		return map;
	}

}
