/*
 * Builds a request with an empty session id that returns no path and no parameter map.
 */
package yolu.weirenmai.core;

import java.util.Map;

/**
 * 和指定用户的私信聊天
 */
class PostMessageRequestInfo extends WrmRequestInfo {
	PostMessageRequestInfo(long senderUid) {
		super(1, "");
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return null;
	}
}
