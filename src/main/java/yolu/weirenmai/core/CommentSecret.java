/*
 * Request that posts comment text on secret secretId through /secret/comment-secret, together with
 * a cursor id.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class CommentSecret extends WrmRequestInfo {
	private int secretId;
	private String content;
	private long cursorId;

	CommentSecret(String sid, int secretId, String content,long cursorId) {
		super(1, sid);
		this.secretId = secretId;
		this.content = content;
		this.cursorId = cursorId;
	}
	@Override
	public String getPath(){
		return "/secret/comment-secret";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);
		map.put("secret_id", String.valueOf(secretId));
		// cursor_id is always sent, even when it is 0, unlike the optional reply fields of
		// CommentFeed.
		map.put("cursor_id", String.valueOf(cursorId));
		return map;
	}

}
