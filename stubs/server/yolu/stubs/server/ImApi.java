/*
 * Part of the stand-in for the app's API server: the chat area.
 *
 *   /im/list-group-ids-v150   (WRM-Sid) group_ids: the group rooms the user is in; the server
 *                             keeps no groups yet, so none
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class ImApi {

    static void register(WrmServer server) {
        server.api("/im/list-group-ids-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.requireUser();
                ObjectNode ids = WrmServer.JSON.createObjectNode();
                ids.putArray("group_ids");
                return ids;
            }
        });
    }
}
