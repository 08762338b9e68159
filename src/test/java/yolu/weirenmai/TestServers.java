package yolu.weirenmai;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import yolu.stubs.server.WrmServer;

/**
 * What a test class extends for the API server stand-in, in-process, started before its tests and
 * stopped after them, with the app's hosts pointed at it and at the Prosody that .ci/run starts
 * (port WRM_PROSODY_PORT). The app reads its hosts once per Robolectric sandbox, which later test
 * classes reuse, so every class's server takes the port of the first.
 */
public abstract class TestServers {

    protected static WrmServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WrmServer.start(Integer.getInteger("wrm.test.api.port", 0));
        System.setProperty("wrm.test.api.port", String.valueOf(server.getBaseUrl().replaceAll(".*:", "")));
        server.setClientProperties();
        System.setProperty("wrm.im.host", System.getProperty("wrm.im.host", "127.0.0.1"));
        String prosodyPort = System.getenv("WRM_PROSODY_PORT");
        if (prosodyPort != null && System.getProperty("wrm.im.port") == null) {
            System.setProperty("wrm.im.port", prosodyPort);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
