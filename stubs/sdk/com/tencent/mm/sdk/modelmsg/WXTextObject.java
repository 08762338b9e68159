/*
 * Stand-in for the WeChat SDK's WXTextObject (com.tencent.mm.sdk.modelmsg), which is not served:
 * a shared message of text alone.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }

    @Override
    public boolean checkArgs() {
        return text != null && !text.isEmpty() && text.length() <= 10240;
    }

    @Override
    public String toString() {
        return text;
    }
}
