/*
 * Checks the rules the contact screens depend on, each from seeded server state and one signed-in
 * phone. The paging test fills thirty contacts and scrolls the contacts tab's list to its end
 * until every contact is loaded. The request test seeds one request in each status and reads the
 * rows' buttons and result text. The profile test opens a stranger's profile first with an
 * incomplete viewer, then with a completed one.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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
import yolu.weirenmai.ContactRequestActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;

/**
 * The rules the contact jobs rest on: the endless list's paging, a request row's state by its
 * status, and a profile's sections by distance and ownership.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class RulesTest extends TestServers {

    @Test
    public void contactsPageAtTheEndAndStopAfterTheLast() throws Exception {
        User me = Phones.person(server, "page1", "翻页");
        Relations relations = Relations.of(server.getState());
        // Thirty contacts are more than one page, so the newest, 人脉29, shows first and the oldest,
        // 人脉0, is not yet on screen.
        for (int i = 0; i < 30; i++) {
            relations.connect(me.getUid(), Phones.person(server, "page1-" + i, "人脉" + i).getUid());
        }
        final Device phone = Phones.signIn("page1");
        phone.run("tap main_tab_contact");
        Phones.waitForText(phone, "人脉29");
        final ListView list = (ListView) phone.current().findViewById(R.id.contact);
        assertFalse(Phones.shows(phone, "人脉0"));
        // Selecting the last row is what asks the list for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        Phones.waitFor("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll waits 20 ms and selects the new last row again, since a loaded page
                // moves the end further down. It is done at 30 contacts plus the one extra row the
                // list keeps.
                phone.run("wait 20");
                list.setSelection(list.getAdapter().getCount() - 1);
                return list.getAdapter().getCount() == 1 + 30;
            }
        });
        // the last page had no more: no pending row, and the oldest contact is there
        phone.run("wait 200");
        assertEquals(1 + 30, list.getAdapter().getCount());
        assertTrue(Phones.shows(phone, "人脉0"));
    }

    @Test
    public void requestRowsByStatus() throws Exception {
        User me = Phones.complete(server, Phones.person(server, "rows1", "请求"));
        Relations relations = Relations.of(server.getState());
        // Request returns the new Request, which accept and ignore then settle. The requests are
        // made in the order accepted, ignored, waiting.
        relations.accept(relations.request(Phones.person(server, "rows1a", "已接受者").getUid(), me.getUid(), "一", false), false);
        relations.ignore(relations.request(Phones.person(server, "rows1b", "已忽略者").getUid(), me.getUid(), "二", false));
        relations.request(Phones.person(server, "rows1c", "等待者").getUid(), me.getUid(), "三", false);
        Device phone = Phones.signIn("rows1");
        phone.run("menu more");
        phone.run("tap 人脉请求");
        ContactRequestActivity requests = Phones.waitForScreen(phone, ContactRequestActivity.class);
        Phones.waitForText(phone, "等待者");
        ListView list = (ListView) requests.findViewById(R.id.contact);
        // newest first: waiting, ignored, accepted
        assertTrue(list.getChildAt(0).findViewById(R.id.accept).isShown());
        assertTrue(list.getChildAt(0).findViewById(R.id.ignore).isShown());
        assertResult(list.getChildAt(1), "已忽略");
        assertResult(list.getChildAt(2), "已接受");
    }

    /**
     * A settled row hides both buttons and shows its status text in R.id.result instead.
     */
    private static void assertResult(View row, String text) {
        assertFalse(row.findViewById(R.id.accept).isShown());
        assertFalse(row.findViewById(R.id.ignore).isShown());
        assertEquals(text, ((android.widget.TextView) row.findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void profileSectionsByDistanceAndOwnership() throws Exception {
        User incomplete = Phones.person(server, "sect1", "未完善");
        User stranger = Phones.complete(server, Phones.person(server, "sect2", "陌生人"));
        Phones.call(server, stranger, "/profile/intro/update-intro", "intro=陌生人的简介");
        Phones.call(server, stranger, "/profile/contact/update-contact", "{\"email\":\"mo@example.com\"}");

        // a stranger's details are kept from a viewer whose basic info is incomplete
        Device phone = Phones.signIn("sect1");
        ProfileActivity profile = RequestsTest.openProfile(phone, stranger);
        Phones.waitForText(phone, "陌生人的公司");
        // The incomplete viewer sees the prompt to complete their own info and no intro. The 200
        // ms wait lets the rest of the profile fill in before checking what is missing.
        phone.run("wait 200");
        assertTrue(profile.findViewById(R.id.to_perfectbasicinfo_layout).isShown());
        assertFalse(Phones.shows(phone, "陌生人的简介"));

        // once complete, the viewer sees the intro, but the contact info only a contact sees
        Phones.complete(server, incomplete);
        phone.run("back");
        profile = RequestsTest.openProfile(phone, stranger);
        Phones.waitForText(phone, "陌生人的简介");
        assertFalse(profile.findViewById(R.id.to_perfectbasicinfo_layout).isShown());
        assertFalse(Phones.shows(phone, "mo@example.com"));
        // The save-contact control may be missing from the layout or only hidden; either case
        // passes.
        assertTrue(profile.findViewById(R.id.save_contact) == null || !profile.findViewById(R.id.save_contact).isShown());
    }
}
