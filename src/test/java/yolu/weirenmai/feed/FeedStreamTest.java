/*
 * Checks the feed tab's stream against a stub server. The first test sets up a contact's post, a
 * stranger's post liked by that contact, a stranger's post no contact touched, and a person who
 * became the contact's contact later, then checks that the first screen shows each card it should
 * and not the untouched post. The second loads 25 posts to exercise paging, a refresh bringing a
 * new post, and the two guide cards. The fill-profile guide is dismissed by tapping it, and the
 * search guide goes after three refreshes. Guide state is read back from the server with
 * guideHidden.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.fragment.FeedFragment;

/** The feed tab: contacts' posts, posts spread by contacts' likes, people one may know, new contacts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class FeedStreamTest extends TestServers {

    @Test
    public void streamShowsEachKindOfCard() throws Exception {
        User me = FeedPhone.person(server, "stream-me");
        User friend = FeedPhone.person(server, "stream-friend");
        User stranger = FeedPhone.person(server, "stream-stranger");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        feeds.post(friend.getUid(), "朋友的动态");
        FeedState.Feed far = feeds.post(stranger.getUid(), "陌生人的动态");
        // The friend's like spreads the stranger's post into the signed-in person's stream, shown
        // as "stream-friend 扩散了".
        feeds.like(far, friend.getUid(), true);
        // Neither liked nor posted by a contact, so it must not appear.
        feeds.post(stranger.getUid(), "看不到的动态");

        User later = FeedPhone.person(server, "stream-later");
        // A contact of the friend made after the others, expected as a new-contact card and among
        // the people one may know.
        FeedPhone.connect(server, later, friend);

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "朋友的动态");
        String screen = FeedPhone.texts(phone);
        assertTrue(screen.contains("陌生人的动态"));
        assertTrue(screen.contains("stream-friend 扩散了"));
        assertFalse(screen.contains("看不到的动态"));
        // people one may know, and the new contact of a contact
        assertTrue(screen.contains("你可能认识的人"));
        assertTrue(screen.contains("stream-later"));
    }

    @Test
    public void refreshPagingAndTheGuides() throws Exception {
        User me = FeedPhone.person(server, "paging-me");
        User friend = FeedPhone.person(server, "paging-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        // 25 posts: a first page of 20 and a second of the remaining 5.
        for (int i = 1; i <= 25; i++) {
            feeds.post(friend.getUid(), "第" + i + "条");
        }

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "第25条");
        FeedFragment feed = (FeedFragment) ((MainActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("tab_feed");
        // a page holds 20 posts (and, on the first, the people one may know)
        int firstPage = feed.getData().size();
        // 20 posts, or 21 when the first page also holds the people-one-may-know card.
        assertTrue(firstPage == 20 || firstPage == 21);
        feed.onLoadMore();
        // Loading more must add exactly the 5 remaining posts.
        FeedPhone.waitFor(phone, "the next page", () -> feed.getData().size() == firstPage + 5);
        feeds.post(friend.getUid(), "新发的动态");
        feed.onRefreshStarted(null);
        // A refresh must fetch the post made after the list was loaded.
        FeedPhone.waitForText(phone, "新发的动态");

        // tapping the fill-profile guide dismisses it and opens one's profile
        phone.run("tap 完善资料");
        // Guide 1 is the fill-profile guide; tapping it hides it on the server and opens one's own
        // profile.
        FeedPhone.waitFor(phone, "fill-profile guide dismissed", () -> feeds.guideHidden(me.getUid(), 1));
        assertEquals(me.getUid(), phone.current().getIntent().getLongExtra("uid", 0));
        phone.run("back");
        // the search guide goes after staying through three refreshes
        for (int i = 0; i < 3; i++) {
            // Runs 700 ms before each refresh and 200 ms after, so each refresh completes before
            // the next begins.
            phone.run("wait 700");
            feed.onRefreshStarted(null);
            phone.run("wait 200");
        }
        FeedPhone.waitFor(phone, "search guide dismissed", () -> feeds.guideHidden(me.getUid(), 2));
        feed.onRefreshStarted(null);
        // After one more refresh neither guide's text is on the screen.
        FeedPhone.waitFor(phone, "guides gone", () -> !FeedPhone.texts(phone).contains("找人脉") && !FeedPhone.texts(phone).contains("完善资料"));
    }
}
