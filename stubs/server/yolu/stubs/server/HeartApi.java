/*
 * Part of the stand-in for the app's API server: the heartbeat the app polls.
 *
 *   /account/heart   (WRM-Sid) -> {"1": n, "2": n, ...}: one count for each key of the app's
 *                    HeartBeat.HeartBeatType (1 new feeds, 2 feed notices, 3 new secrets,
 *                    4 secret notices, 5 new contact requests, 6 new contacts, 7 hunter skip,
 *                    8 contact requests), each computed by the area that holds its state.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

public class HeartApi {

    /** An area's part of the heartbeat: puts its counts for the user into the answer. */
    public interface Counter {
        void count(State state, User user, ObjectNode counts);
    }

    private final List<Counter> counters = new ArrayList<Counter>();

    /** Adds an area's counts; areas call this from their register(WrmServer). */
    public static void addCounter(WrmServer server, Counter counter) {
        HeartApi heart = server.getState().area(HeartApi.class);
        synchronized (heart) {
            heart.counters.add(counter);
        }
    }

    static void register(WrmServer server) {
        final HeartApi heart = server.getState().area(HeartApi.class);
        server.api("/account/heart", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ObjectNode counts = WrmServer.JSON.createObjectNode();
                for (int type = 1; type <= 8; type++) {
                    counts.put(String.valueOf(type), 0);
                }
                synchronized (heart) {
                    for (Counter counter : heart.counters) {
                        counter.count(call.getState(), user, counts);
                    }
                }
                return counts;
            }
        });
    }
}
