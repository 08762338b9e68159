/*
 * Describes a secret deletion. The constructor keeps the session code and secret id, and
 * getPostParamsMap sends that id under secret_id as a boxed Integer rather than as text.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class DeleteSecret extends WrmRequestInfo {

	private int secretId;

	DeleteSecret(String secretCode, int secretId) {
		super(1, secretCode);
		this.secretId = secretId;

	}

	@Override
	public String getPath() {
		return "/secret/delete-secret";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("secret_id", secretId);
		return params;
	}

}
