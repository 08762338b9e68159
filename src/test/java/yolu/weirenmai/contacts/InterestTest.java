/*
 * Checks the people-you-may-know screen reached from the feed's card. Accepting an incoming
 * request connects the two users on the server and sets the asker's status to 0 in the screen's
 * data. Sending from the add-contact screen leaves a pending request on the server. Ignoring a
 * request removes every accept button. Requests are stored before sign-in so that the card and the
 * list include them, and each tap hits the first matching button, so the order of the list decides
 * which person each action reaches.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.Relations;
import yolu.stubs.server.User;
import yolu.weirenmai.ContactAddActivity;
import yolu.weirenmai.ContactInterestActivity;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.model.UserInfo;
import yolu.weirenmai.ui.feed.Feed1Item;

/** People one may know, from the feed's card: accept a request, send one and ignore one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class InterestTest extends TestServers {

    @Test
    public void acceptAndSendFromTheCard() throws Exception {
        final User me = Phones.complete(server, Phones.person(server, "int1a", "甲一"));
        final User asker = Phones.person(server, "int1b", "乙一");
        final User stranger = Phones.person(server, "int1c", "丙一");
        final Relations relations = Relations.of(server.getState());
        // An incoming request from the asker; the stranger has no relation at all and so is
        // offered for adding.
        relations.request(asker.getUid(), me.getUid(), "你好", false);
        // listed after the others, so the accept above is the first asker's
        final User ignored = Phones.person(server, "int1d", "丁一");
        relations.request(ignored.getUid(), me.getUid(), "你好", false);
        final Device phone = Phones.signIn("int1a");
        // The card has no text to look for, so it is found by its type with ContactListsTest.find
        // while the phone runs in 20 ms steps.
        Phones.waitFor("the card", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return ContactListsTest.find(phone.current().getWindow().getDecorView(), Feed1Item.class) != null;
            }
        });
        ContactListsTest.find(phone.current().getWindow().getDecorView(), Feed1Item.class).performClick();
        ContactInterestActivity interest = Phones.waitForScreen(phone, ContactInterestActivity.class);
        // The stranger's name shows that the list has loaded.
        Phones.waitForText(phone, "丙一");

        phone.run("tap 接受请求");
        // The accept is completed by choosing 公开 in the step that follows the accept tap.
        phone.run("tap 公开");
        Phones.waitForText(phone, "已接受");
        assertTrue(relations.connected(asker.getUid(), me.getUid()));
        // The screen's own data must change as well as the server: statusOf finds the asker's row,
        // and 0 is expected after the accept.
        assertTrue(statusOf(interest, asker) == 0);

        phone.run("tap 加为人脉");
        Phones.waitForScreen(phone, ContactAddActivity.class);
        // Sending returns to the interest list, which must then show the sent state.
        phone.run("menu send");
        Phones.waitForScreen(phone, ContactInterestActivity.class);
        Phones.waitForText(phone, "已发送请求");
        assertNotNull(relations.pending(me.getUid(), stranger.getUid()));

        // An ignored request offers no accept.
        phone.run("tap 忽略");
        Phones.waitForText(phone, "已忽略");
        assertFalse(Phones.shows(phone, "接受请求"));
    }

    /**
     * Linear scan of the screen's data by uid; -1 means the user is not listed, which fails any
     * status check.
     */
    private static int statusOf(ContactInterestActivity interest, User user) {
        for (UserInfo info : interest.getData()) {
            if (info.getUid() == user.getUid()) {
                return info.getStatus();
            }
        }
        return -1;
    }
}
