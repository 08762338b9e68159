/*
 * Request that posts a comment on feed feedId through /feed/comment-feed, optionally as a reply.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class CommentFeed extends WrmRequestInfo{
	private long feedId;
	private long replyId;
	private long replyUid;
	private String content;

	CommentFeed(String sid, long feedId, long replyId, long replyUid, String content) {
		super(1, sid);
		this.feedId = feedId;
		this.replyId = replyId;
		this.replyUid = replyUid;
		this.content = content;
	}
	
	@Override
	public String getPath(){
		return "/feed/comment-feed";
	}
	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("feed_id", String.valueOf(feedId));
		// Zero means there is no reply target. feedId 10 with replyId 0 and replyUid 0 sends only
		// feed_id and content. replyId 5 and replyUid 8 also add reply_id "5" and reply_uid "8".
		if(replyId != 0){
			map.put("reply_id", String.valueOf(replyId));
		}
		if(replyUid != 0){
			map.put("reply_uid", String.valueOf(replyUid));
		}
		map.put("content", content);
		return map;
	}

}
