/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which is not served.
 * The error codes have the SDK's values.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
