/*
 * Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg), which is not served: the
 * sign-in request and its response carrying the auth code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    /**
     * The SDK's command type of a sign-in request and response.
     */
    public static final int COMMAND_SENDAUTH = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return COMMAND_SENDAUTH;
        }
    }
}
