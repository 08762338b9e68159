/*
 * Opens "my collections" from the main menu for a person who collected one of a contact's two
 * posts before sign-in, and checks that only the collected post is listed. The row's like button
 * must add a like on the server, and the row's collect button must remove the collection.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.User;
import yolu.weirenmai.TestServers;

/** My collections from the main menu: the collected feeds, liked and uncollected from their rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class MyCollectTest extends TestServers {

    @Test
    public void collectedFeedsListWithTheirRowActions() throws Exception {
        User me = FeedPhone.person(server, "collect-me");
        User friend = FeedPhone.person(server, "collect-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        FeedState.Feed kept = feeds.post(friend.getUid(), "收藏的动态");
        feeds.post(friend.getUid(), "没收藏的动态");
        // Collected on the server before sign-in, so the list's first load includes it.
        feeds.collect(me.getUid(), FeedState.COLLECT_FEED, kept.id);

        Device phone = FeedPhone.signIn(me);
        phone.run("menu more");
        phone.run("tap 我的收藏");
        FeedPhone.waitForText(phone, "收藏的动态");
        // The other post by the same friend must not be listed.
        assertTrue(!FeedPhone.texts(phone).contains("没收藏的动态"));

        phone.run("tap feed5_praise_layout");
        FeedPhone.waitFor(phone, "liked", () -> kept.likes.contains(me.getUid()));
        // Runs the phone 700 ms between the two taps on the same row.
        phone.run("wait 700");
        phone.run("tap collect_iv");
        FeedPhone.waitFor(phone, "uncollected", () -> !feeds.isCollected(me.getUid(), FeedState.COLLECT_FEED, kept.id));
    }
}
