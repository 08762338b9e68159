package yolu.weirenmai.feed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.User;
import yolu.stubs.server.WrmServer;
import yolu.weirenmai.TestServers;

/** The feed tab: contacts' posts, posts spread by contacts' likes, people one may know, new contacts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class FeedStreamTest {

    private static WrmServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServers.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void streamShowsEachKindOfCard() throws Exception {
        User me = FeedPhone.person(server, "stream-me");
        User friend = FeedPhone.person(server, "stream-friend");
        User stranger = FeedPhone.person(server, "stream-stranger");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        feeds.post(friend.getUid(), "朋友的动态");
        FeedState.Feed far = feeds.post(stranger.getUid(), "陌生人的动态");
        feeds.like(far, friend.getUid(), true);
        feeds.post(stranger.getUid(), "看不到的动态");

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "朋友的动态");
        String screen = FeedPhone.texts(phone);
        System.out.println(screen);
        assertTrue(screen.contains("陌生人的动态"));
        assertTrue(screen.contains("扩散了"));
        assertFalse(screen.contains("看不到的动态"));
    }
}
