/*
 * Receives callbacks from the Tencent XG push SDK and logs each result under the TPushReceiver
 * tag. Most callbacks only build a success or failure text from the error code, where 0 means
 * success, and log it. A tapped notification with non-empty custom content is parsed into a Push
 * by the application's JSON manager, and its type and content travel as extras to
 * NotificationInitActivity, which is started in a new task. Every callback except onTextMessage
 * returns early when the context is null.
 */
package yolu.weirenmai.receiver;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import yolu.tools.log.L;
import yolu.weirenmai.NotificationInitActivity;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.model.Push;

/**
 * 通知的监听器，处理通知的点击、注册等事件。
 */
public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Logger tag shared by every callback in this receiver.
     */
    public static final String LOG_TAG = "TPushReceiver";

    @Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }
        L.getLogger(LOG_TAG).debug("您有1条新消息, " + "通知被展示 ， " + message.toString());

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        L.getLogger(LOG_TAG).debug(text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        L.getLogger(LOG_TAG).debug(text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        L.getLogger(LOG_TAG).debug(text);

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // The action type picks the branch: 0 is a click and 2 is a clear. Any other value leaves
        // the text empty, so an empty line is logged.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击啦。。。。。
            // APP自己处理点击的相关动作
            text = "通知被打开 :" + message;

            String activityContent = message.getCustomContent();
            // A tap without custom content only logs; nothing is opened.
            if (activityContent != null && activityContent.length() != 0)
            {
                Intent intent = new Intent(context, NotificationInitActivity.class);
                intent.putExtra("activityNotification", true);
                // If parsing gives null, the activity still starts, but its only extra is
                // activityNotification, with no type or content.
                Push push = WrmApplication.from(context).getJsonManager().toPushFromString(activityContent);
                if (push != null) {
                	if (push.getType() == 1) {
                		intent.putExtra("activityRunning", false);
                	} else {
                		intent.putExtra("activityRunning", false);
                	}
                	intent.putExtra("activityType", push.getType());
                    intent.putExtra("activityContent", push.getContent());
                }
                // The context here is not an Activity, so starting an activity needs
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP reuses an existing NotificationInitActivity
                // and drops any activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else if (message.getActionType() == 2L) {
            // 通知被清除啦。。。。
            // APP自己处理通知被清除后的相关动作
            text = "通知被清除 :" + message;
        }
        L.getLogger(LOG_TAG).debug(text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Error code 0 means registration succeeded. Any other code is logged as a failure
        // together with the code.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        L.getLogger(LOG_TAG).debug(text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        L.getLogger(LOG_TAG).debug(text);
    }

}
