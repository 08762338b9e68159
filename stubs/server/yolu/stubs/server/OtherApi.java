/*
 * Part of the stand-in for the app's API server: the "other" area.
 *
 *   /other/check-update   (no sid) the newer version to offer: none, this is the latest
 *                         (force 0, which the app shows nothing for)
 */
package yolu.stubs.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class OtherApi {

    static void register(WrmServer server) {
        server.api("/other/check-update", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) {
                ObjectNode update = WrmServer.JSON.createObjectNode();
                ObjectNode info = update.putObject("update_info");
                info.put("force", 0);
                return update;
            }
        });
    }
}
