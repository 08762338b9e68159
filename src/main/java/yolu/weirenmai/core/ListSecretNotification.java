/*
 * Requests the secret notifications with no paging; it sends an empty, non-null parameter map
 * rather than null.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 列出秘密提醒
 */
class ListSecretNotification extends WrmRequestInfo {

	public ListSecretNotification(String sid) {
		super(1, sid);
	}

	@Override
	public String getPath() {
		return "/secret/list-secret-notification";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		return new HashMap<String, Object>();
	}
}
