/*
 * Opens each entry of the main screen's overflow menu in turn and checks which activity comes up,
 * going back to the main screen between entries. The table pairs each visible label with the
 * expected activity class name, so a new menu entry needs only a new row.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.weirenmai.ContactActivity;
import yolu.weirenmai.ContactRequestActivity;
import yolu.weirenmai.JobObjectiveActivity;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.MoreActivity;
import yolu.weirenmai.TestServers;

/** The main screen's menu opens the screens the tabs do not reach. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class MainMenuTest extends TestServers {

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        Phones.person(server, "menu1", "菜单一");
        Device phone = Phones.signIn("menu1");
        String[][] entries = {
                {"人脉请求", ContactRequestActivity.class.getName()},
                {"谁看过我", ContactActivity.class.getName()},
                {"求职意向", JobObjectiveActivity.class.getName()},
                {"设置", MoreActivity.class.getName()}};
        for (String[] entry : entries) {
            phone.run("menu more");
            phone.run("tap " + entry[0]);
            // The class is compared right after the tap, with no polling, unlike the return to the
            // main screen below.
            assertEquals(entry[1], phone.current().getClass().getName());
            // Back must land on the main screen so that the next "menu more" opens the same menu.
            phone.run("back");
            Phones.waitForScreen(phone, MainActivity.class);
        }
    }
}
