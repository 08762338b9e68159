/*
 * Checks reporting a feed from its detail and how reports change who sees a feed. Before sign-in
 * the friend reports the signed-in person's own post, then posts the feed that the signed-in
 * person reports. The report screen's reason choice and menu send the report, which the test reads
 * back from the server. After going back to the feed tab and refreshing, the reported feed is gone
 * while one's own reported post stays.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.User;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.fragment.FeedFragment;

/** Reporting a feed from its detail; a reported (sensitive) feed is dropped from others' streams, not its author's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class FeedReportTest extends TestServers {

    @Test
    public void reportedFeedsAreDroppedForOthersOnly() throws Exception {
        User me = FeedPhone.person(server, "report-me");
        User friend = FeedPhone.person(server, "report-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        FeedState.Feed mine = feeds.post(me.getUid(), "我自己的动态");
        // A report already on the server, by the friend against one's own post, with reason 1 and
        // empty text.
        feeds.report(friend.getUid(), mine, 1, "");
        FeedState.Feed theirs = feeds.post(friend.getUid(), "被举报的动态");

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "被举报的动态");
        // The author still sees their own post although it was reported.
        assertTrue(FeedPhone.texts(phone).contains("我自己的动态"));

        // The first card's description opens the detail of the newest post, the friend's; the test
        // waits for its text before using the menu.
        phone.run("tap feed5_user_desc");
        FeedPhone.waitForText(phone, "详情");
        FeedPhone.waitForText(phone, "被举报的动态");
        phone.run("menu more");
        phone.run("tap 举报");
        FeedPhone.waitForText(phone, "举报动态：被举报的动态");
        phone.run("tap 垃圾广告");
        phone.run("menu report");
        // Two reports: the one seeded above and the new one, which is at index 1.
        FeedPhone.waitFor(phone, "report stored", () -> feeds.reports().size() == 2);
        FeedState.Report report = feeds.reports().get(1);
        assertEquals(theirs.id, report.feedId);
        // Reason 1 is the value stored for the "垃圾广告" choice tapped above.
        assertEquals(1, report.reason);
        FeedPhone.waitFor(phone, "toast", () -> "举报已提交，感谢你的反馈".equals(ShadowToast.getTextOfLatestToast()));
        FeedPhone.waitFor(phone, "report closed", () -> phone.current().getClass().getSimpleName().equals("FeedContentActivity"));
        phone.run("back");

        FeedFragment feed = (FeedFragment) ((MainActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("tab_feed");
        // Runs the phone 700 ms, then calls the fragment's refresh directly with a null argument
        // instead of pulling the list down.
        phone.run("wait 700");
        feed.onRefreshStarted(null);
        FeedPhone.waitFor(phone, "dropped", () -> !FeedPhone.texts(phone).contains("被举报的动态"));
        assertTrue(FeedPhone.texts(phone).contains("我自己的动态"));
    }
}
