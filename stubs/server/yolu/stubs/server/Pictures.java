/*
 * Part of the stand-in for the app's API server: the pictures people upload (avatars, feed,
 * secret and chat pictures), kept in memory and served back over HTTP.
 *
 *   /pictures/<n>.jpg   -> the bytes stored under that name
 */
package yolu.stubs.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Pictures {

    private final Map<String, byte[]> stored = new HashMap<String, byte[]>();

    /** Stores an uploaded picture; returns the URL it is served back at. */
    public static String store(Call call, byte[] data) {
        Pictures pictures = call.getState().area(Pictures.class);
        String name;
        synchronized (pictures) {
            name = (pictures.stored.size() + 1) + ".jpg";
            pictures.stored.put(name, data);
        }
        return call.getBaseUrl() + "/pictures/" + name;
    }

    static void register(WrmServer server) {
        final Pictures pictures = server.getState().area(Pictures.class);
        server.raw("/pictures/", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws IOException {
                byte[] data;
                synchronized (pictures) {
                    data = pictures.stored.get(call.getPath().substring("/pictures/".length()));
                }
                if (data == null) {
                    call.reply(404, "text/plain", new byte[0]);
                } else {
                    call.reply(200, "image/jpeg", data);
                }
            }
        });
    }
}
