package yolu.weirenmai;

import java.io.IOException;

import yolu.stubs.server.WrmServer;

/**
 * The API server stand-in for a test class, in-process, with the app's hosts pointed at it and at
 * the Prosody that .ci/run starts (port WRM_PROSODY_PORT). The app reads its hosts once per
 * Robolectric sandbox, which later test classes reuse, so every class's server takes the port of
 * the first: start it in @BeforeClass and stop it in @AfterClass.
 */
public final class TestServers {

    private TestServers() {
    }

    public static WrmServer start() throws IOException {
        WrmServer server = WrmServer.start(Integer.getInteger("wrm.test.api.port", 0));
        System.setProperty("wrm.test.api.port", String.valueOf(server.getBaseUrl().replaceAll(".*:", "")));
        server.setClientProperties();
        System.setProperty("wrm.im.host", System.getProperty("wrm.im.host", "127.0.0.1"));
        String prosodyPort = System.getenv("WRM_PROSODY_PORT");
        if (prosodyPort != null && System.getProperty("wrm.im.port") == null) {
            System.setProperty("wrm.im.port", prosodyPort);
        }
        return server;
    }
}
