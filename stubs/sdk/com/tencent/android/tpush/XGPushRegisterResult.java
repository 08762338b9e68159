/*
 * Stand-in for the Tencent XG push SDK's XGPushRegisterResult (com.tencent.android.tpush), which is
 * not served. The stand-in never makes one, since registerPush answers through its callback.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    XGPushRegisterResult() {
    }

    public String getToken() {
        return token;
    }
}
