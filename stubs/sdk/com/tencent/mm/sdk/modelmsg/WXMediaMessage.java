/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), which is not
 * served: a shared message, its title and description and what it carries (a web page or a text).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What the SDK checks before it sends: the lengths it allows, and something to carry. */
    public boolean checkArgs() {
        return (title == null || title.length() <= 512) && (description == null || description.length() <= 1024)
                && mediaObject != null && mediaObject.checkArgs();
    }

    /** What a message carries. */
    public interface IMediaObject {
        boolean checkArgs();
    }
}
