/*
 * Stand-in for the Tencent XG push SDK's XGPushClickedResult (com.tencent.android.tpush), which is
 * not served: a tap on (type 0) or clearing of (type 2) a notification.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;

    private final long actionType;
    private final String customContent;

    XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
    }
}
