/*
 * Drives a signed-in device through profile screens against a test server, then checks both the
 * screens and the server state. Each test seeds people and relations directly in the server state
 * through Phones and Relations. It signs a phone in, sends it text commands such as "tap" or
 * "menu", and waits for screens or text. RequestsTest.openProfile opens another person's profile
 * by uid, so a test reaches a profile without tapping through a list. Server checks read Profiles
 * or Relations from server.getState() after the phone has acted.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.Profiles;
import yolu.stubs.server.Relations;
import yolu.stubs.server.User;
import yolu.weirenmai.PerfectBaseInfoActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.ProfileBackgroundActivity;
import yolu.weirenmai.ReportActivity;
import yolu.weirenmai.TestServers;

/** Profiles: one's own from the menu, another's with every section, and its report; one's own info filled up from another's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class ProfileViewTest extends TestServers {

    @Test
    public void ownProfileFromTheMenuWithEmptyLists() throws Exception {
        User me = Phones.person(server, "view1a", "甲一");
        Device phone = Phones.signIn("view1a");
        phone.run("menu more");
        phone.run("tap main_profile");
        ProfileActivity profile = Phones.waitForScreen(phone, ProfileActivity.class);
        // getLongExtra returns 0 when the "uid" extra is absent, so the menu entry must pass the
        // signed-in user's own uid for this to match.
        assertEquals(me.getUid(), profile.getIntent().getLongExtra("uid", 0));
        // A person created as "甲一" is expected to show the company "甲一的公司" and the title 工程师.
        Phones.waitForText(phone, "甲一的公司");
        Phones.waitForText(phone, "工程师");

        // a profile the server can't give: the wait ends with its message
        phone.run("link weirenmai://profile/999999");
        // The failure shows up only as a toast, so the test polls the toasts for the server's
        // message instead of waiting for a screen.
        Phones.waitFor("the error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Phones.toasts().contains("没有这个人");
            }
        });
        // After the failed load, the latest dialog must not stay on screen over the profile.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fillingUpOnesOwnInfoFromAnothersProfileKeepsTheirs() throws Exception {
        // a function, but no location yet
        Phones.person(server, "view3a", "甲三").setSignup(1, 101, false);
        User other = Phones.complete(server, Phones.person(server, "view3b", "乙三"));
        Device phone = Phones.signIn("view3a");
        RequestsTest.openProfile(phone, other);
        Phones.waitForText(phone, "加为人脉");
        // Adding a contact while one's own info is incomplete asks first, and confirming with 确定
        // leads to the basic-info form.
        phone.run("tap btn_contact");
        phone.run("tap 确定");
        Phones.waitForScreen(phone, PerfectBaseInfoActivity.class);
        // Picking the picker's entry and saving fills the missing field and returns to the profile
        // that was open.
        phone.run("tap item_picker");
        phone.run("tap ok");
        phone.run("menu save");
        Phones.waitForScreen(phone, ProfileActivity.class);
        // The fixed wait lets any reload after saving land before the name check, so a profile
        // that switched to the viewer's own would be caught.
        phone.run("wait 1000");
        assertTrue(Phones.shows(phone, "乙三"));
        assertFalse(Phones.shows(phone, "甲三"));
    }

    @Test
    public void anothersProfileWithEverySectionAndAReport() throws Exception {
        // Both the viewer and the viewed are completed, and the third person is connected to both,
        // so the profile has a common contact to list.
        final User me = Phones.complete(server, Phones.person(server, "view2a", "甲二"));
        User other = Phones.complete(server, Phones.person(server, "view2b", "乙二"));
        User common = Phones.person(server, "view2c", "丙二");
        Relations relations = Relations.of(server.getState());
        relations.connect(me.getUid(), other.getUid());
        relations.connect(me.getUid(), common.getUid());
        relations.connect(other.getUid(), common.getUid());
        // Other lets me see their phone, so other.getMobile() must appear among the texts checked
        // below.
        relations.showPhone(other.getUid(), me.getUid(), true);
        // The sections are filled through the server's own update endpoints, called as other. The
        // three jobs end in 2012-01, 2013-01 and 2014-12.
        Phones.call(server, other, "/profile/intro/update-intro", "intro=十年后端经验");
        Phones.call(server, other, "/profile/skill/add-skill-v120", "uid=" + other.getUid() + "&skill=Java");
        Phones.call(server, other, "/profile/contact/update-contact", "{\"email\":\"yi@example.com\"}");
        Phones.call(server, other, "/profile/occupation/update-occupation",
                "{\"occupation_id\":0,\"company\":\"旧公司\",\"title\":\"程序员\",\"start_year\":2010,\"start_month\":1,\"end_year\":2012,\"end_month\":1}");
        Phones.call(server, other, "/profile/occupation/update-occupation",
                "{\"occupation_id\":0,\"company\":\"中公司\",\"title\":\"组长\",\"start_year\":2012,\"start_month\":2,\"end_year\":2013,\"end_month\":1}");
        Phones.call(server, other, "/profile/occupation/update-occupation",
                "{\"occupation_id\":0,\"company\":\"新公司\",\"title\":\"经理\",\"start_year\":2014,\"start_month\":1,\"end_year\":2014,\"end_month\":12}");
        Phones.call(server, other, "/profile/education/update-education",
                "{\"education_id\":0,\"school\":\"某大学\",\"degree\":2,\"start_year\":2006,\"start_month\":9,\"end_year\":2010,\"end_month\":7}");

        Device phone = Phones.signIn("view2a");
        RequestsTest.openProfile(phone, other);
        // Each expected text belongs to one section: jobs and schools appear as "place,role", and
        // degree 2 is expected to read 本科.
        for (String text : new String[] {"十年后端经验", "Java", "yi@example.com", other.getMobile(), "丙二的公司", "旧公司,程序员", "某大学,本科"}) {
            Phones.waitForText(phone, text);
        }
        // Opening the profile is expected to record the viewer among the viewed person's visitors.
        assertTrue(Profiles.of(server.getState()).card(other.getUid()).visitors.containsKey(me.getUid()));
        // Twelve months, counted both ends in, make a year: with no month left over, or carried.
        phone.run("tap 旧公司,程序员");
        Phones.waitForScreen(phone, ProfileBackgroundActivity.class);
        // From 2012年2月 to 2013年1月 is (2013·12+1) − (2012·12+2) + 1 = 12 months, shown as exactly
        // 1年. Likewise 2014年1月 to 2014年12月 gives 12 months.
        Phones.waitForText(phone, "2012年2月 - 2013年1月  (1年)");
        Phones.waitForText(phone, "2014年1月 - 2014年12月  (1年)");
        phone.run("back");

        // The report starts from the profile's overflow menu, and check_box_two picks one reason
        // before the report is sent.
        phone.run("menu more");
        phone.run("tap 举报");
        Phones.waitForScreen(phone, ReportActivity.class);
        phone.run("tap check_box_two");
        phone.run("menu report");
        // The report is sent in the background, so the test polls the server until one is stored,
        // then checks that it names the viewed person.
        Phones.waitFor("the report", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !Profiles.of(server.getState()).reports().isEmpty();
            }
        });
        assertEquals(other.getUid(), Profiles.of(server.getState()).reports().get(0).uid);
    }
}
