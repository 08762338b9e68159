/*
 * Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg), which is not
 * served: the link a shared message opens.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
