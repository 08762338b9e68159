/*
 * Part of the stand-in for the app's API server: the texts it sends to mobile numbers (the
 * verification codes), kept per number. There is no phone network here: the phone stand-in reads
 * them at /sms/inbox?mobile=NUMBER (a JSON array of the texts, oldest first) and receives them.
 */
package yolu.stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sms {

    private final Map<String, List<String>> texts = new HashMap<String, List<String>>();

    static void register(WrmServer server) {
        server.raw("/sms/inbox", new WrmServer.RawHandler() {
            @Override
            public void handle(Call call) throws java.io.IOException {
                String mobile = call.param("mobile");
                call.replyJson(200, call.getState().area(Sms.class).to(mobile));
            }
        });
    }

    /** Sends the text to the number. */
    public synchronized void send(String mobile, String text) {
        List<String> inbox = texts.get(mobile);
        if (inbox == null) {
            inbox = new ArrayList<String>();
            texts.put(mobile, inbox);
        }
        inbox.add(text);
    }

    /** The texts sent to the number, oldest first. */
    public synchronized List<String> to(String mobile) {
        List<String> inbox = texts.get(mobile);
        return inbox == null ? new ArrayList<String>() : new ArrayList<String>(inbox);
    }
}
