/*
 * Stand-in for the Tencent XG push SDK's XGPushBaseReceiver (com.tencent.android.tpush), which is
 * not served. With no push service, the only broadcast it gets is the tap on a notification shown
 * by XGPushManager.addLocalNotification (ACTION_FEEDBACK), which it hands to
 * onNotifactionClickedResult.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_ACTION_TYPE = "action";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_FEEDBACK.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(
                    intent.getLongExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
