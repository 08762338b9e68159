/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), which is not
 * served: a shared message, its title and description and what it carries (a web page).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
