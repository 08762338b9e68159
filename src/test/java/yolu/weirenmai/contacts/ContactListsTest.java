/*
 * Drives a signed-in phone through the contacts tab against the stub server. Tapping a contact
 * opens that person's profile, and the message button reaches the chat screen. The header link
 * lists second-degree contacts only. The search screen finds people by keyword, refuses an emoji
 * and offers past keywords again. Each test puts people and relations into the server state before
 * sign-in, so the phone's first screens already hold them. Screens and texts are awaited through
 * Phones' polling helpers, which let the phone run until they appear.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.Relations;
import yolu.stubs.server.User;
import yolu.weirenmai.ChatActivity;
import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.SearchContactActivity;
import yolu.weirenmai.TestServers;

/** The contacts tab, second-degree contacts and the people search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class ContactListsTest extends TestServers {

    @Test
    public void contactsTabOpensProfileAndChat() throws Exception {
        // Only the signed-in user gets Phones.complete's location and function, which messaging
        // needs; the contact needs only the sign-up.
        User me = Phones.complete(server, Phones.person(server, "list1a", "甲一"));
        User other = Phones.person(server, "list1b", "乙一");
        Relations.of(server.getState()).connect(me.getUid(), other.getUid());
        Device phone = Phones.signIn("list1a");
        phone.run("tap main_tab_contact");
        Phones.waitForText(phone, "乙一");

        phone.run("tap 乙一");
        ProfileActivity profile = Phones.waitForScreen(phone, ProfileActivity.class);
        // The profile opened must be the tapped contact's: its uid extra, read with 0 as the
        // default when absent, must equal the other user's uid.
        assertEquals(other.getUid(), profile.getIntent().getLongExtra("uid", 0));
        phone.run("back");
        Phones.waitForScreen(phone, MainActivity.class);

        phone.run("tap 发消息");
        // ImActivity hands the chat on to ChatActivity
        Phones.waitForScreen(phone, ChatActivity.class);
    }

    @Test
    public void secondDegreeFromTheHeader() throws Exception {
        User me = Phones.person(server, "list2a", "甲二");
        User middle = Phones.person(server, "list2b", "乙二");
        Phones.person(server, "list2c", "丙二");
        Relations relations = Relations.of(server.getState());
        relations.connect(me.getUid(), middle.getUid());
        // The third person is connected only to the middle one, which makes them a second-degree
        // contact of the signed-in user and not a direct one.
        relations.connect(middle.getUid(), server.getState().signInWeibo("list2c").getUid());
        Device phone = Phones.signIn("list2a");
        phone.run("tap main_tab_contact");
        Phones.waitForText(phone, "乙二");
        phone.run("tap find_second");
        Phones.waitForScreen(phone, ContactActivity.class);
        Phones.waitForText(phone, "丙二");
        // The second-degree list must leave out the direct contact seen on the tab.
        assertTrue(!Phones.shows(phone, "乙二"));
    }

    @Test
    public void searchByTagKeywordAndHistory() throws Exception {
        Phones.person(server, "list3a", "甲三");
        Phones.person(server, "list3b", "乙三");
        Device phone = Phones.signIn("list3a");
        phone.run("tap main_tab_contact");
        phone.run("menu search");
        SearchContactActivity search = Phones.waitForScreen(phone, SearchContactActivity.class);
        // Before any query, the search screen already shows the other person's company, which
        // Phones.person builds from the name.
        Phones.waitForText(phone, "乙三的公司");

        SearchView searchView = find(search.getWindow().getDecorView(), SearchView.class);
        // Passing true submits the query as well as setting it.
        searchView.setQuery("乙三", true);
        Phones.waitForText(phone, "乙三");
        Phones.waitForText(phone, "共找到1人");

        // an emoji keyword is refused before any request
        searchView.setQuery("\uD83D\uDE00", true);
        // No text appears to wait for, so the phone simply runs for 100 ms before the toasts are
        // read.
        phone.run("wait 100");
        assertTrue(Phones.toasts().contains("不允许使用表情"));

        // the keyword searched is offered again as a history tag
        searchView.setQuery("", true);
        // An empty query brings the earlier keyword back as text on screen.
        Phones.waitForText(phone, "乙三");
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first view
     * of the type, or null when none matches. Unlike Phones' text search, it does not skip hidden
     * views.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
