/*
 * Describes fetching one secret. The secret id given at construction is sent as a decimal string
 * under secret_id, unlike DeleteSecret, which sends it boxed.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

class GetSecret extends WrmRequestInfo {

	private int secretId;

	GetSecret(String sidCode, int secretId) {
		super(1, sidCode);
		this.secretId = secretId;

	}

	@Override
	public String getPath() {
		return "/secret/get-secret";
	}

	@Override
	public Map<String, Object> getPostParamsMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("secret_id", String.valueOf(secretId));
		return params;
	}

}
