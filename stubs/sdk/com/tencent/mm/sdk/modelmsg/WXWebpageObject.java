/*
 * Stand-in for the WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg), which is not
 * served: the link a shared message opens.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /** A web page needs its link. */
    @Override
    public boolean checkArgs() {
        return webpageUrl != null && !webpageUrl.isEmpty() && webpageUrl.length() <= 10240;
    }

    @Override
    public String toString() {
        return webpageUrl;
    }
}
