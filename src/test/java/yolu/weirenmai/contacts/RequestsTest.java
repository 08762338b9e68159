/*
 * Covers the life of a contact request between seeded users, checking the phone's screens and the
 * Relations state on the test server after each step. A request is sent from a profile through
 * ContactAddActivity and a public-or-private phone choice. It is answered either from
 * ContactRequestActivity or from the asker's profile, and the profile's contact button then
 * removes the contact. openProfile is the shared way into a profile and is also used by the other
 * contact tests.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import yolu.weirenmai.ContactRequestActivity;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.PayVipActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.TestServers;

/** Contact requests: sent from a profile, answered from the requests list or a profile, removed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class RequestsTest extends TestServers {

    @Test
    public void requestSentFromAProfileWithGreetingAndPhone() throws Exception {
        // Only the sender is completed; the receiver's profile still offers "加为人脉".
        final User me = Phones.complete(server, Phones.person(server, "req1a", "甲一"));
        final User other = Phones.person(server, "req1b", "乙一");
        Device phone = Phones.signIn("req1a");
        openProfile(phone, other);
        Phones.waitForText(phone, "加为人脉");
        phone.run("tap btn_contact");
        Phones.waitForScreen(phone, ContactAddActivity.class);
        phone.run("type content 你好，我是甲一");
        phone.run("menu send");
        // Sending asks whether to show one's phone, and choosing 公开 must be stored as showPhone on
        // the request.
        phone.run("tap 公开");
        Phones.waitForScreen(phone, ProfileActivity.class);
        Phones.waitForText(phone, "已发送请求");
        // Pending gives the open request from the first uid to the second, or null when none is
        // open, as the VIP test below relies on.
        Relations.Request request = Relations.of(server.getState()).pending(me.getUid(), other.getUid());
        assertNotNull(request);
        assertEquals("你好，我是甲一", request.greeting);
        assertTrue(request.showPhone);
    }

    @Test
    public void requestPastTheDaysLimitOffersVip() throws Exception {
        final User me = Phones.complete(server, Phones.person(server, "req4a", "甲四"));
        Relations relations = Relations.of(server.getState());
        // Ten requests already sent by me fill the day's allowance, so the request made from the
        // phone is expected to be turned down with an offer of VIP.
        for (int i = 0; i < 10; i++) {
            relations.request(me.getUid(), Phones.person(server, "req4-" + i, "乙" + i).getUid(), "你好", false);
        }
        User other = Phones.person(server, "req4b", "丙四");
        Device phone = Phones.signIn("req4a");
        openProfile(phone, other);
        Phones.waitForText(phone, "加为人脉");
        phone.run("tap btn_contact");
        Phones.waitForScreen(phone, ContactAddActivity.class);
        phone.run("type content 你好");
        phone.run("menu send");
        // the offer follows the phone-number choice, and its dismissal takes it not along
        phone.run("tap 公开");
        // The offer appears some time after the choice, so the test tries to tap 开通会员 every 500
        // ms, and Device.Refused means it isn't there yet. Tries 0 to 19 retry, and a refusal at
        // the twenty-first try fails the test after about 10.5 s of waiting.
        for (int tries = 0; ; tries++) {
            phone.run("wait 500");
            try {
                phone.run("tap 开通会员");
                break;
            } catch (Device.Refused notYet) {
                assertTrue("no VIP offer", tries < 20);
            }
        }
        Phones.waitForScreen(phone, PayVipActivity.class);
        // The refused request must leave nothing pending on the server.
        assertNull(relations.pending(me.getUid(), other.getUid()));
    }

    @Test
    public void requestAcceptedFromTheListReachesBoth() throws Exception {
        final User asker = Phones.person(server, "req2a", "甲二");
        final User me = Phones.complete(server, Phones.person(server, "req2b", "乙二"));
        User ignored = Phones.person(server, "req2c", "丙二");
        final Relations relations = Relations.of(server.getState());
        // The ignored person's request is made first, so the asker's request is newest and takes
        // the first row.
        relations.request(ignored.getUid(), me.getUid(), "丙二的问候", false);
        relations.request(asker.getUid(), me.getUid(), "甲二的问候", true);
        Device phone = Phones.signIn("req2b");
        phone.run("menu more");
        phone.run("tap 人脉请求");
        Phones.waitForScreen(phone, ContactRequestActivity.class);
        Phones.waitForText(phone, "甲二的问候");
        // the newest request is the first row
        phone.run("tap accept");
        // Accepting asks the same phone question. 不公开 keeps my number from the asker, while the
        // asker's own choice in the request shows their number to me.
        phone.run("tap 不公开");
        // Acceptance reaches the server asynchronously, so the test polls until Relations sees the
        // two connected before checking the row's text.
        Phones.waitFor("accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relations.connected(asker.getUid(), me.getUid());
            }
        });
        Phones.waitForText(phone, "已接受");
        assertFalse(relations.phoneShown(me.getUid(), asker.getUid()));
        assertTrue(relations.phoneShown(asker.getUid(), me.getUid()));

        // With the first row settled, the remaining ignore button belongs to the ignored person's
        // request, which is the second entry in requestsTo.
        phone.run("tap ignore");
        Phones.waitForText(phone, "已忽略");
        assertEquals(Relations.IGNORED, relations.requestsTo(me.getUid()).get(1).status);

        // the new contact is on the contacts tab
        phone.run("back");
        Phones.waitForScreen(phone, MainActivity.class);
        // The contacts tab must now list the asker, which shows the acceptance reached the main
        // screen's list too.
        phone.run("tap main_tab_contact");
        Phones.waitForText(phone, "甲二");
    }

    @Test
    public void requestAcceptedFromAProfileThenRemoved() throws Exception {
        final User asker = Phones.person(server, "req3a", "甲三");
        final User me = Phones.complete(server, Phones.person(server, "req3b", "乙三"));
        final Relations relations = Relations.of(server.getState());
        relations.request(asker.getUid(), me.getUid(), "你好", false);
        Device phone = Phones.signIn("req3b");
        // On the asker's profile a pending request turns the contact button into "接受请求". Tapping
        // it and choosing 公开 connects the two and shows my phone.
        openProfile(phone, asker);
        Phones.waitForText(phone, "接受请求");
        phone.run("tap btn_contact");
        phone.run("tap 公开");
        Phones.waitForText(phone, "已是人脉");
        assertTrue(relations.connected(asker.getUid(), me.getUid()));
        assertTrue(relations.phoneShown(me.getUid(), asker.getUid()));

        // On a contact's profile the same button removes the contact after 确定, and the button goes
        // back to "加为人脉".
        phone.run("tap btn_contact");
        phone.run("tap 确定");
        Phones.waitForText(phone, "加为人脉");
        assertFalse(relations.connected(asker.getUid(), me.getUid()));
    }

    /** Opens a person's profile as the phone's own screens do from a row. */
    static ProfileActivity openProfile(Device phone, User user) throws Exception {
        // Starts ProfileActivity from whatever screen is current with only the uid extra, so
        // callers skip any list. It returns once the profile screen is in front.
        phone.current().startActivity(new android.content.Intent(phone.current(), ProfileActivity.class)
                .putExtra(ProfileActivity.uidExtra, user.getUid()));
        return Phones.waitForScreen(phone, ProfileActivity.class);
    }
}
