/*
 * Exercises the lists reached from a profile and the skill actions, checking the server state
 * after each phone action. One test links four seeded people so the viewed person has a common
 * contact and a skill endorsed by a contact, and the endorser has visited the viewer. It then
 * opens each list from the profile and from the main menu. The other test endorses and un-endorses
 * a contact's skill and adds a skill to that contact. It then adds one to one's own profile and
 * deletes it through the skills editor.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.Profiles;
import yolu.stubs.server.Relations;
import yolu.stubs.server.User;
import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.ProfileEditSkillActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;

/** A profile's sub-lists (common contacts, a company, a skill's endorsers, visitors) and skills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class SkillsAndListsTest extends TestServers {

    @Test
    public void subListsOfAProfile() throws Exception {
        User me = Phones.complete(server, Phones.person(server, "sub1a", "甲一"));
        User other = Phones.person(server, "sub1b", "乙一");
        User common = Phones.person(server, "sub1c", "丙一");
        User praiser = Phones.person(server, "sub1d", "丁一");
        Relations relations = Relations.of(server.getState());
        relations.connect(me.getUid(), other.getUid());
        relations.connect(me.getUid(), common.getUid());
        relations.connect(other.getUid(), common.getUid());
        // Praiser is connected to other only, so they reach me only as an endorser and a visitor.
        relations.connect(other.getUid(), praiser.getUid());
        Phones.call(server, other, "/profile/skill/add-skill-v120", "uid=" + other.getUid() + "&skill=Java");
        // The skill's server id is needed for the praise call below.
        int skillId = Profiles.of(server.getState()).card(other.getUid()).skills.get(0).id;
        Phones.call(server, praiser, "/profile/skill/praise-skill", "skill_id=" + skillId + "&profile_uid=" + other.getUid());
        // Fetching my profile as praiser records praiser among my visitors, which the "谁看过我" list
        // is expected to show at the end.
        Phones.call(server, praiser, "/profile/get-profile", "profile_uid=" + me.getUid());

        Device phone = Phones.signIn("sub1a");
        RequestsTest.openProfile(phone, other);
        // 丙一 is the only person connected to both me and other, hence a count of 1.
        Phones.waitForText(phone, "1位共同人脉");
        phone.run("tap 1位共同人脉");
        Phones.waitForScreen(phone, ContactActivity.class);
        Phones.waitForText(phone, "丙一");
        phone.run("back");

        Phones.waitForScreen(phone, ProfileActivity.class);
        // The row with the endorser's company opens a list that shows the endorser.
        phone.run("tap 丁一的公司");
        Phones.waitForScreen(phone, ContactActivity.class);
        Phones.waitForText(phone, "丁一");
        phone.run("back");

        Phones.waitForScreen(phone, ProfileActivity.class);
        // Skill_count opens the skill's endorsers, and the two backs then leave the profile for
        // the main screen.
        phone.run("tap skill_count");
        Phones.waitForScreen(phone, ContactActivity.class);
        Phones.waitForText(phone, "丁一");
        phone.run("back");
        phone.run("back");

        Phones.waitForScreen(phone, MainActivity.class);
        phone.run("menu more");
        phone.run("tap 谁看过我");
        Phones.waitForScreen(phone, ContactActivity.class);
        Phones.waitForText(phone, "丁一");
    }

    @Test
    public void endorseCancelAddAndDeleteSkills() throws Exception {
        User me = Phones.complete(server, Phones.person(server, "sk1a", "甲二"));
        final User other = Phones.person(server, "sk1b", "乙二");
        Relations.of(server.getState()).connect(me.getUid(), other.getUid());
        Phones.call(server, other, "/profile/skill/add-skill-v120", "uid=" + other.getUid() + "&skill=Java");
        // Java is the server's own Skill object, read again after each tap, so the endorsement is
        // checked without reloading.
        final Profiles.Skill java = Profiles.of(server.getState()).card(other.getUid()).skills.get(0);

        final Device phone = Phones.signIn("sk1a");
        RequestsTest.openProfile(phone, other);
        Phones.waitForText(phone, "Java");
        // The first tap endorses and the count shows 1; the second tap takes the endorsement back.
        phone.run("tap skill_tool");
        Phones.waitForText(phone, "1");
        assertTrue(java.praisers.contains(me.getUid()));
        phone.run("tap skill_tool");
        // The cancel reaches the server asynchronously, so each poll waits 20 ms before looking at
        // praisers.
        Phones.waitFor("cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return java.praisers.isEmpty();
            }
        });

        // a contact's profile takes a skill added by the viewer
        // the phone's "type skill_name" takes the first skill's name, which has that id too
        ContactListsTest.find(phone.current().getWindow().getDecorView(), EditText.class).setText("数据库");
        phone.run("tap skill_add");
        Phones.waitForText(phone, "数据库");
        // The contact now has two skills on the server, Java and 数据库.
        assertEquals(2, Profiles.of(server.getState()).card(other.getUid()).skills.size());

        // one's own: add, then delete from the skills editor
        phone.run("back");
        // Opening my own profile by uid gives the view with my own skills section and its edit
        // button.
        RequestsTest.openProfile(phone, me);
        Phones.waitForText(phone, "甲二的公司");
        ContactListsTest.find(phone.current().getWindow().getDecorView(), EditText.class).setText("管理");
        phone.run("tap skill_add");
        // Mine is the server's live list of my skills, polled until the added skill shows up.
        final List<Profiles.Skill> mine = Profiles.of(server.getState()).card(me.getUid()).skills;
        Phones.waitFor("added", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return mine.size() == 1;
            }
        });
        assertEquals("管理", mine.get(0).name);
        // the skills section's own edit button
        View section = (View) phone.current().findViewById(R.id.layout_flow).getParent();
        while (section.findViewById(R.id.ic_edit) == null) {
            section = (View) section.getParent();
        }
        section.findViewById(R.id.ic_edit).performClick();
        Phones.waitForScreen(phone, ProfileEditSkillActivity.class);
        Phones.waitForText(phone, "管理");
        phone.run("tap skill_tool");
        // In the editor, the skill's tool button offers 删除. The deletion is polled on the server
        // list, and then the profile must no longer show the skill.
        phone.run("tap 删除");
        Phones.waitFor("deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return mine.isEmpty();
            }
        });
        phone.run("back");
        Phones.waitForScreen(phone, ProfileActivity.class);
        assertTrue(!Phones.shows(phone, "管理"));
    }
}
