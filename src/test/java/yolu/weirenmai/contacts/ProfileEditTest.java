/*
 * Walks a signed-in user through the editors of their own profile: intro, contact info, job
 * objective, a work entry that is edited and then deleted, and basic info. An editor is opened
 * through the edit button of the section that holds a known view, or from the menu. Its visible
 * EditText fields are filled in screen order, and it is saved from the menu. A bad value must
 * leave a refusal toast. A good value must then reach the server's profile card and show on the
 * screen the editor returns to. Seed data is written onto the card directly or sent through
 * Phones.call before sign-in.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.Profiles;
import yolu.stubs.server.User;
import yolu.weirenmai.JobObjectiveActivity;
import yolu.weirenmai.ProfileActivity;
import yolu.weirenmai.ProfileEditBasicActivity;
import yolu.weirenmai.ProfileBackgroundActivity;
import yolu.weirenmai.ProfileEditBackgroundActivity;
import yolu.weirenmai.ProfileEditContactActivity;
import yolu.weirenmai.ProfileEditIntroActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;

/** Editing one's own profile: intro, contact info, work and education, saved and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class ProfileEditTest extends TestServers {

    @Test
    public void introAndContactInfo() throws Exception {
        User me = Phones.person(server, "edit1a", "甲一");
        final Profiles.Card card = Profiles.of(server.getState()).card(me.getUid());
        Device phone = Phones.signIn("edit1a");
        // RequestsTest.openProfile brings up the user's own profile; the company text shows that
        // it has loaded.
        RequestsTest.openProfile(phone, me);
        Phones.waitForText(phone, "甲一的公司");

        editOf(phone.current(), R.id.intro).performClick();
        ProfileEditIntroActivity intro = Phones.waitForScreen(phone, ProfileEditIntroActivity.class);
        ((TextView) intro.findViewById(R.id.edit_intro)).setText("喜欢做产品");
        phone.run("menu save");
        Phones.waitForScreen(phone, ProfileActivity.class);
        Phones.waitForText(phone, "喜欢做产品");
        // The server card, not just the screen, must hold the new intro.
        assertEquals("喜欢做产品", card.intro);

        // The contact section is found from its save_contact view; editOf climbs from there to the
        // section's edit button.
        editOf(phone.current(), R.id.save_contact).performClick();
        ProfileEditContactActivity contact = Phones.waitForScreen(phone, ProfileEditContactActivity.class);
        // fields: phone, e-mail, QQ, WeChat, website (the mobile and Weibo rows are not editable)
        List<EditText> fields = fields(contact.getWindow().getDecorView(), new ArrayList<EditText>());
        // A malformed e-mail in field 1 is refused and the editor stays open, so the same field
        // list can be corrected and saved again.
        fields.get(1).setText("jia@");
        phone.run("menu save");
        assertTrue(Phones.toasts().contains("请输入正确的Email"));
        fields.get(1).setText("jia@example.com");
        phone.run("menu save");
        Phones.waitForScreen(phone, ProfileActivity.class);
        Phones.waitForText(phone, "jia@example.com");
        // The server keeps the address under the card's contact node as email.
        assertEquals("jia@example.com", card.contact.path("email").asText());
    }

    @Test
    public void jobObjectiveLoadedAndSaved() throws Exception {
        final User me = Phones.person(server, "edit2a", "甲二");
        // The objective is stored through the server's API before sign-in, so the form must load
        // it rather than start empty.
        Phones.call(server, me, "/profile/job-objective/update-job-objective", "{\"status\":1,\"industry\":[{\"id\":1,\"name\":\"互联网\"}],"
                + "\"location\":{\"province\":\"北京\",\"city\":\"北京\"},\"title\":\"产品经理\",\"salary\":20000}");
        final Device phone = Phones.signIn("edit2a");
        phone.run("menu more");
        phone.run("tap 求职意向");
        final JobObjectiveActivity screen = Phones.waitForScreen(phone, JobObjectiveActivity.class);
        // The fields appear only once the form has loaded, so the test polls until exactly two
        // visible EditTexts exist.
        Phones.waitFor("the form", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return fields(screen.getWindow().getDecorView(), new ArrayList<EditText>()).size() == 2;
            }
        });
        // fields: title, salary
        List<EditText> fields = fields(screen.getWindow().getDecorView(), new ArrayList<EditText>());
        assertEquals("产品经理", fields.get(0).getText().toString());
        // A salary too long for a long is refused as any other of more than nine digits.
        fields.get(1).setText("12345678901234567890");
        // The twenty-digit salary is refused with the nine-digit message.
        phone.run("menu save");
        assertTrue(Phones.toasts().contains("月薪只支持数字,并且不超过9位"));
        fields.get(1).setText("20000");
        phone.run("wait 1000"); // the app takes taps 600 ms apart
        // The title changes too, so the save that lands can be told apart by the new title on the
        // server.
        fields.get(0).setText("技术总监");
        phone.run("menu save");
        // The card is polled until the new title arrives; only then is the salary checked as a
        // number.
        Phones.waitFor("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return "技术总监".equals(Profiles.of(server.getState()).card(me.getUid()).jobObjective.path("title").asText());
            }
        });
        assertEquals(20000, Profiles.of(server.getState()).card(me.getUid()).jobObjective.path("salary").asInt());
    }

    @Test
    public void workEditedAndDeleted() throws Exception {
        final User me = Phones.person(server, "edit3a", "甲三");
        // The work entry is posted before sign-in, and the profile shows it as company and title
        // joined by a comma.
        Phones.call(server, me, "/profile/occupation/update-occupation", "{\"occupation_id\":0,\"company\":\"旧公司\",\"title\":\"程序员\","
                + "\"location\":{\"province\":\"北京\",\"city\":\"北京\"},\"start_year\":2010,\"start_month\":1,\"end_year\":2012,\"end_month\":1}");
        final List<ObjectNode> work = Profiles.of(server.getState()).card(me.getUid()).occupations;
        final Device phone = Phones.signIn("edit3a");
        RequestsTest.openProfile(phone, me);
        Phones.waitForText(phone, "旧公司,程序员");
        phone.run("tap 旧公司,程序员");
        Phones.waitForScreen(phone, ProfileBackgroundActivity.class);
        // The edit button is tapped by its id name on the background screen.
        phone.run("tap ic_edit");
        ProfileEditBackgroundActivity edit = Phones.waitForScreen(phone, ProfileEditBackgroundActivity.class);
        // fields: company, title, description
        List<EditText> fields = fields(edit.getWindow().getDecorView(), new ArrayList<EditText>());
        // An emptied company is refused by the same two-character minimum that ProfileChecksTest
        // checks.
        fields.get(0).setText("");
        phone.run("menu save");
        assertTrue(Phones.toasts().contains("公司至少2个字符"));
        fields.get(0).setText("新公司");
        phone.run("menu save");
        Phones.waitForScreen(phone, ProfileBackgroundActivity.class);
        Phones.waitForText(phone, "新公司");
        // The edited entry is expected to stay first in the card's occupations.
        assertEquals("新公司", work.get(0).path("company").asText());

        phone.run("tap ic_edit");
        Phones.waitForScreen(phone, ProfileEditBackgroundActivity.class);
        // Deleting needs a confirmation, so 确定 must follow 删除.
        phone.run("tap 删除");
        phone.run("tap 确定");
        // Deletion is awaited on the server's list; after it, the background screen must no longer
        // show the company.
        Phones.waitFor("deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                phone.run("wait 20");
                return work.isEmpty();
            }
        });
        Phones.waitForScreen(phone, ProfileBackgroundActivity.class);
        assertTrue(!Phones.shows(phone, "新公司"));
    }

    @Test
    public void basicInfoEdited() throws Exception {
        // Phones.complete sets the function to 101, and the save must keep it.
        final User me = Phones.complete(server, Phones.person(server, "edit4a", "甲四"));
        // the editor asks for a birthday: 1990-06-01
        Profiles.of(server.getState()).card(me.getUid()).birthday = 644198400;
        final Device phone = Phones.signIn("edit4a");
        RequestsTest.openProfile(phone, me);
        Phones.waitForText(phone, "甲四的公司");
        editOf(phone.current(), R.id.btn_contact).performClick();
        final ProfileEditBasicActivity edit = Phones.waitForScreen(phone, ProfileEditBasicActivity.class);
        // The industry and function text shows that the editor has loaded before its fields are
        // read.
        Phones.waitForText(phone, "互联网, 技术");
        // fields: name, company, title
        List<EditText> fields = fields(edit.getWindow().getDecorView(), new ArrayList<EditText>());
        // A one-character name is refused with the minimum-length message.
        fields.get(0).setText("甲");
        phone.run("menu save");
        assertTrue(Phones.toasts().contains("姓名至少3个字符"));
        fields.get(0).setText("甲四");
        fields.get(2).setText("架构师");
        phone.run("menu save");
        Phones.waitForScreen(phone, ProfileActivity.class);
        Phones.waitForText(phone, "架构师");
        // The title is read back from the server's user, and the function must come through the
        // save unchanged.
        assertEquals("架构师", me.getTitle());
        assertEquals(101, me.getFunction());
    }

    /** The edit button of the profile section that holds the view. */
    static View editOf(Activity activity, int id) {
        // Climbs parent by parent from the view until an ancestor contains an ic_edit view; some
        // ancestor must hold one, or the climb runs past the root.
        View section = activity.findViewById(id);
        while (section.findViewById(R.id.ic_edit) == null) {
            section = (View) section.getParent();
        }
        return section.findViewById(R.id.ic_edit);
    }

    /**
     * Collects visible EditTexts depth-first, in layout order, into the given list and returns
     * that list, so the tests' indexes follow the order in which fields appear. It descends into
     * every group, but isShown leaves out fields under hidden parents.
     */
    static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
