/*
 * Registers the device with the Tencent XG push service on a background HandlerThread and sends
 * the returned token to the server with the account's session id. PushToken is the runnable posted
 * to that thread. When registration fails, it reposts itself after a delay. After too many
 * attempts, it stops and quits the thread's looper. start must run before any callback uses
 * handler or pushToken, since both are created there.
 */
package yolu.weirenmai.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import yolu.tools.log.L;
import com.android.volley.Request;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;

public class PushManager {
    /**
     * Delay between registration retries: 30 * 1000 ms, which is 30 seconds.
     */
    private static final int RETRY_DELAY_MILLIS = 30 * 1000;

    private Context context;
    private WrmApi wrmApi;
    private EventBus eventBus;
    private Account account;

    private PushToken pushToken;
    private Handler handler;

    public PushManager(Context context, WrmApi wrmApi, EventBus eventBus, Account account) {
        this.context = context;
        this.wrmApi = wrmApi;
        this.eventBus = eventBus;
        this.account = account;
    }

    /**
     * Creates a new background thread and looper on each call, then posts the first registration
     * attempt to it.
     */
    public void start(Context context) {
        HandlerThread thread = new HandlerThread("MyThread");
        thread.start();
        pushToken = new PushToken(context);
        handler = new Handler(thread.getLooper());
        handler.post(pushToken);
    }

    public void unregister() {
            XGPushManager.unregisterPush(context);
    }

    /**
     * Reduces the server call to a boolean for the listener. The result is true only when a
     * response arrived and its result field is "success"; otherwise it is false, together with
     * whatever error the request reported.
     */
    private Request sendPushToken(String token, final WrmRequestListener<Boolean> listener)
    {
        return wrmApi.setPushToken(account.getSid(), token, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null && WrmApplication.from(context).getJsonManager().isSuccess(result)) {
                    listener.onResult(true, null);
                } else {
                    listener.onResult(false, error);
                }
            }
        });
    }

    class PushToken implements Runnable {
        /**
         * Counts attempts, not failures: run increments it before each registerPush.
         */
        int retryCount = 0;
        private Context context;
        boolean registered = false;

        PushToken(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            retryCount++;
            XGPushManager.registerPush(context, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object token, int flag) {
                    L.getLogger().info("+++ register push sucess. token:" + token, new Object[0]);
                    // Once a token arrives, the background looper is quit, ending the retry
                    // thread; the upload then goes through WrmApi.
                    handler.getLooper().quit();

                    // 上传token
                    sendPushToken((String)token, new WrmRequestListener<Boolean>() {
                        @Override
                        public void onResult(Boolean success, WrmError error) {
                            if (success) {
                                // registered records that the server accepted the token; removing
                                // callbacks drops any retry still pending for pushToken.
                                registered = true;
                                handler.removeCallbacks(pushToken);
                                L.getLogger().info("PUSH TOKEN REMOVE", new Object[0]);
                            }
                        }
                    });
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    L.getLogger().info("+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg, new Object[0]);

                    // Stops once retryCount exceeds 10. Each of failures 1 through 10 schedules
                    // another run. The 11th failure removes pending retries and quits the looper,
                    // so at most 11 attempts are made, about 30 seconds apart.
                    if (retryCount > 10) {
                        handler.removeCallbacks(pushToken);
                        handler.getLooper().quit();
                    } else {
                        L.getLogger().info("PUSH TOKEN POST time:" + retryCount, new Object[0]);
                        handler.postDelayed(pushToken, RETRY_DELAY_MILLIS);
                    }
                }
            });
        }
    }
}
