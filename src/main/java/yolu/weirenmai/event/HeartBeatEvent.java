/*
 * Wraps one HeartBeat model object so it can be passed as an event; the getter returns the
 * reference as stored.
 */
package yolu.weirenmai.event;

import yolu.weirenmai.model.HeartBeat;

public class HeartBeatEvent {
    private HeartBeat heartBeat;

    public HeartBeatEvent(HeartBeat heartBeat) {
        this.heartBeat = heartBeat;
    }

    public HeartBeat getHeartBeat() {
        return heartBeat;
    }
}
