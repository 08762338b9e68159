/*
 * Part of the stand-in for the app's API server: a refused call, answered with its non-zero code
 * and message in the envelope.
 */
package yolu.stubs.server;

public class ApiError extends Exception {

    /** A parameter is missing or malformed. */
    public static final int BAD_PARAMS = 100;
    /** No sid, or one the server never gave out. */
    public static final int NOT_SIGNED_IN = 101;
    /** The Weibo sign-in is refused (the app shows its Weibo authorization message for 102). */
    public static final int WEIBO_REFUSED = 102;
    /** The WeChat sign-in is refused. */
    public static final int WEIXIN_REFUSED = 103;
    /** The push token is refused. */
    public static final int PUSH_REFUSED = 104;

    private final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
