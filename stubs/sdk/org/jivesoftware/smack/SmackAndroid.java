/*
 * Stand-in for Smack's SmackAndroid (org.jivesoftware.smack, in the smack-android artifact, which
 * is not served; smack-core, -tcp and -extensions 4.0.7 do not have it). The app talks to its XMPP
 * server by a plain host and port, so no Android DNS or connectivity set-up is needed: init only
 * hands back the one instance.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
    private static SmackAndroid instance;

    private SmackAndroid() {
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }
}
