/*
 * Part of the stand-in for the app's API server: the feed area.
 *
 *   /feed/list-feed   (WRM-Sid) cursor_id, max_count, past, timestamp -> list_info {list,
 *                     has_more, total_count}, show_fill_profile, show_search. The server keeps
 *                     no feeds yet, so the list is empty; the guide to fill in the profile shows
 *                     while the user has none, the guide to find contacts while the user has no
 *                     connections (the server keeps none yet).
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
