/*
 * Stand-in for the Tencent XG push SDK's XGLocalMessage (com.tencent.android.tpush), which is not
 * served: a notification that XGPushManager.addLocalNotification shows.
 */
package com.tencent.android.tpush;

import java.util.HashMap;

public class XGLocalMessage {
    String title;
    String content;
    HashMap<Object, Object> customContent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(HashMap<Object, Object> customContent) {
        this.customContent = customContent;
    }
}
