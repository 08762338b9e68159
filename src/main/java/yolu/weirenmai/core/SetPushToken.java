/*
 * Builds the request that registers a push token for the session, sent as one form field.
 */
package yolu.weirenmai.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置推送token
 *
 */
class SetPushToken extends WrmRequestInfo {

    private String token;

    SetPushToken(String sid, String token) {
        super(1, sid);
        this.token = token;
    }

    @Override
    public String getPath() {
        return "/account/set-push-token";
    }

    @Override
    public Map<String, Object> getPostParamsMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The token is put unchanged; a null token is stored as a null value.
        params.put("token", token);
        return params;
    }
}
