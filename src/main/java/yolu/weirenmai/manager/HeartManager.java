/*
 * Polls the server heartbeat on a repeating alarm and keeps the latest reply for the app. start
 * launches the SimpleAlarmTimer and registers for HeartBeatEvent. Each alarm calls
 * requestHeartBeat unless the device is idle, and each successful reply is posted as a
 * HeartBeatEvent that onEventMainThread caches for getLastHeartBeat. stop unregisters, resets the
 * cache and stops the timer.
 */
package yolu.weirenmai.manager;

import android.content.Context;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.utils.AssetProperties;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.utils.SimpleAlarmTimer;
import com.android.volley.Request;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.event.HeartBeatEvent;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.HeartBeat;

public class HeartManager implements SimpleAlarmTimer.SimpleAlarmTimerListener {
    private static final String TIMER_TAG = "WrmHeartMessage";

    private L logger = L.getLogger("heart");

    private Context context;
    private WrmApi api;
    private EventBus eventBus;
    private Account account;
    /**
     * Null until start first runs; start and stop each reset it to a new HeartBeat, and each
     * HeartBeatEvent replaces it.
     */
    private HeartBeat heartBeat;

    private SimpleAlarmTimer alarmTimer;

    public HeartManager(Context context, WrmApi api, EventBus eventBus, Account account) {
        this.context = context;
        this.eventBus = eventBus;
        this.api = api;
        this.account = account;

        // interval in milliseconds; an asset property may override it in seconds
        int interval = AssetProperties.getInstance(context).contains("debug.heart.interval") ? AssetProperties
                .getInstance(context).getInt("debug.heart.interval") * 1000
                : 30000;
        // With debug.heart.interval set to 10 the timer fires every 10000 ms; without the property
        // it fires every 30000 ms.
        alarmTimer = new SimpleAlarmTimer(context, TIMER_TAG, false, interval, this);
    }

    public void start() {
        // The guard keeps a second start from registering on the bus twice and from discarding the
        // cached beat while the timer runs.
        if (!alarmTimer.isRunning()) {
            alarmTimer.start();
            eventBus.register(this, HeartBeatEvent.class);
            heartBeat = new HeartBeat();
            logger.debug("simpleTimer start");
        } else {
            logger.debug("simpleTimer is running");
        }
    }

    public void stop() {
        // stop is unconditional, and afterwards getLastHeartBeat returns an empty HeartBeat rather
        // than the last reply.
        eventBus.unregister(this);
        heartBeat = new HeartBeat();
        alarmTimer.stop();
        logger.debug("simpleTimer stop");
    }

    @Override
    public void onAlarm(String tag) {
        logger.debug("heart");
        // No request is made while the device is idle.
        if (!DeviceUtils.isIdle(context)) {
            requestHeartBeat(null);
        }
    }

    /**
     * This is the only place a server reply becomes the cached beat, whether or not the request
     * had a listener.
     */
    public void onEventMainThread(HeartBeatEvent event) {
        heartBeat = event.getHeartBeat();
    }

    public HeartBeat getLastHeartBeat() {
        return heartBeat;
    }

    /**
     * The counts go out in a HeartBeatEvent, which also updates the cached beat; success hands
     * that beat back. listener may be null.
     */
    public Request requestHeartBeat(final WrmRequestListener<HeartBeat> listener) {
        return api.heart(account.getSid(), new WrmRequestListener<JSONObject>() {

            @Override
            public void onResult(JSONObject result, WrmError error) {
                if (result != null) {
                    HeartBeat beat = WrmApplication.from(context).getJsonManager().toHeartBeat(result);
                    eventBus.post(new HeartBeatEvent(beat));
                    if (listener != null) {
                        listener.onResult(beat, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(null, error);
                    }
                }
            }
        });
    }
}
