/*
 * Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.modelmsg), which is not
 * served: the request to share a message to a chat or to moments, and its response.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    /** The SDK's command type of a share request and response. */
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
