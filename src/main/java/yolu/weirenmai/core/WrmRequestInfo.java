package yolu.weirenmai.core;

import java.util.Map;

import org.json.JSONObject;

/**
 * One server call: the method (0 GET, 1 POST), the sid of the caller, the path below
 * ServerConfig.apiBaseUrl and the form parameters. A call that sends a JSON body overrides
 * getPostParams; a call to another host overrides getUrl.
 */
public abstract class WrmRequestInfo {

    private int method;
    private String sid;

    public WrmRequestInfo(int method, String sid) {
        this.method = method;
        this.sid = sid;
    }

    public int getMethod() {
        return method;
    }

    public String getSid() {
        return sid;
    }

    public String getUrl() {
        return ServerConfig.apiBaseUrl + getPath();
    }

    public abstract String getPath();

    public abstract Map<String, Object> getPostParamsMap();

    /**
     * The JSON body, or null when the call sends getPostParamsMap as a form.
     */
    public JSONObject getPostParams() {
        return null;
    }
}
