/*
 * Checks feed notices for one person: a like, a comment and two notices of other types are put on
 * the server before sign-in. The phone's clock is run past the heartbeat so the feed header shows
 * the unread count. Opening the notice list marks them all read on the server. Then each row is
 * tapped and the screen it opens is checked: the feed detail for the like and the comment, the
 * sender's profile for type 6, and one's own profile for type 1.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

/** Feed notices: the count from the heartbeat, the list marked read, each type opening its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class FeedNoticeTest extends TestServers {

    @Test
    public void noticesOfLikesAndCommentsOpenWhatTheirTypeSays() throws Exception {
        User me = FeedPhone.person(server, "notice-me");
        User friend = FeedPhone.person(server, "notice-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        FeedState.Feed post = feeds.post(me.getUid(), "我的动态");
        feeds.like(post, friend.getUid(), true);
        // The like and the comment each add a notice; with the two notify calls below, four are
        // unread.
        feeds.comment(post, friend.getUid(), "说得对", 0);
        // types other areas make: 1 opens one's own profile, 6 the sender's
        feeds.notify(me.getUid(), 1, friend.getUid(), 0, "看了你的资料");
        feeds.notify(me.getUid(), 6, friend.getUid(), 0, "加你为人脉");

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "我的动态");
        // Runs the phone's clock 31 s; FeedPhone.signIn turned on auto-scheduling of alarms, so
        // the heartbeat alarm fires within that time and fetches the count.
        phone.run("wait 31000");
        FeedPhone.waitForText(phone, "4条新消息");
        phone.run("tap feed_notice");
        FeedPhone.waitForText(phone, "动态消息");
        FeedPhone.waitForText(phone, "说得对");
        // The server's unread count must reach zero once the list is shown.
        FeedPhone.waitFor(phone, "marked read", () -> feeds.unreadNotices(me.getUid()) == 0);

        // tapRow clicks the row itself, not the text, as a finger on the row's blank part would.
        FeedPhone.tapRow(phone, "说得对");
        FeedPhone.waitForText(phone, "详情");
        // Both the comment notice and the like notice open the detail with the post's id as the
        // feedId extra.
        assertEquals(post.id, phone.current().getIntent().getLongExtra("feedId", 0));
        phone.run("back");
        FeedPhone.tapRow(phone, "赞了你的动态");
        assertEquals(post.id, phone.current().getIntent().getLongExtra("feedId", 0));
        phone.run("back");
        FeedPhone.tapRow(phone, "加你为人脉");
        assertEquals("ProfileActivity", phone.current().getClass().getSimpleName());
        // Type 6 opens the sender's profile, so the uid extra is the friend's.
        assertEquals(friend.getUid(), phone.current().getIntent().getLongExtra("uid", 0));
        phone.run("back");
        FeedPhone.tapRow(phone, "看了你的资料");
        assertEquals(me.getUid(), phone.current().getIntent().getLongExtra("uid", 0));
    }
}
