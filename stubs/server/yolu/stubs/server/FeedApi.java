/*
 * Part of the stand-in for the app's API server: the feed area.
 *
 *   /feed/list-feed   (WRM-Sid) -> list_info {list, has_more, total_count}, show_fill_profile,
 *                     show_search. No feeds or connections are kept yet: the list is empty and
 *                     the guide to find contacts shows; the profile guide shows until one is filled.
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class FeedApi {

    static void register(WrmServer server) {
        server.api("/feed/list-feed", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ObjectNode root = WrmServer.JSON.createObjectNode();
                ObjectNode listInfo = root.putObject("list_info");
                listInfo.putArray("list");
                listInfo.put("has_more", false);
                listInfo.put("total_count", 0);
                root.put("show_fill_profile", !user.hasProfile());
                root.put("show_search", true);
                return root;
            }
        });
    }
}
