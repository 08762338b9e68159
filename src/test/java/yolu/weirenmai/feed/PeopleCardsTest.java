/*
 * Checks the feed cards for new contacts of one's contact. Connections are made in batches, with
 * FeedState.noticeConnections called between them. As this test uses it, first and second land on
 * one card and third, connected after the last call, on a card of its own. The single card's user
 * view opens the contact's profile. The two-person card opens a list of both, whose rows open each
 * person's profile.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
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

/** The new contacts of one's contacts: several on one card open their list, one opens its people's profiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class PeopleCardsTest extends TestServers {

    @Test
    public void newContactsCardsOpenWhatTheirCodeSays() throws Exception {
        User me = FeedPhone.person(server, "cards-me");
        User friend = FeedPhone.person(server, "cards-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        // Called after the signed-in person and the friend connect, so that connection is not
        // counted among the friend's new contacts below.
        feeds.noticeConnections(server.getState());
        User first = FeedPhone.person(server, "cards-first");
        User second = FeedPhone.person(server, "cards-second");
        FeedPhone.connect(server, friend, first);
        FeedPhone.connect(server, friend, second);
        feeds.noticeConnections(server.getState());
        User third = FeedPhone.person(server, "cards-third");
        FeedPhone.connect(server, friend, third);

        Device phone = FeedPhone.signIn(me);
        // the newest card: one new contact
        FeedPhone.waitForText(phone, "cards-third");
        // On the single card this view opens the friend's profile, not the new contact's.
        phone.run("tap feed6_1_user");
        assertEquals("ProfileActivity", phone.current().getClass().getSimpleName());
        assertEquals(friend.getUid(), phone.current().getIntent().getLongExtra("uid", 0));
        phone.run("back");

        // two at once: the card opens the list of them
        phone.run("wait 700");
        // The card with two new contacts opens their list instead of a profile.
        phone.run("tap feed6_imgs");
        FeedPhone.waitForText(phone, "新加的人脉");
        String screen = FeedPhone.texts(phone);
        assertTrue(screen.contains("cards-first") && screen.contains("cards-second"));
        phone.run("wait 700");
        // tapRow clicks the list row; the profile opened must be the second person's.
        FeedPhone.tapRow(phone, "cards-second");
        assertEquals(second.getUid(), phone.current().getIntent().getLongExtra("uid", 0));
    }
}
