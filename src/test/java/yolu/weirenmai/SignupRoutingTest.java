package yolu.weirenmai;

import static org.junit.Assert.assertTrue;
import static yolu.weirenmai.SignupTest.until;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.User;

/**
 * Where a person whose sign-up stopped half-way is sent: by the sign-in (LoginPresenter), by the
 * next start (InitActivity), and after the profile (LoginGuidePresenter's navigation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class SignupRoutingTest extends TestServers {

    @AfterClass
    public static void forgetSignInUser() {
        System.clearProperty("wrm.signin.user");
    }

    private static void signIn(Device phone, String name, boolean weixin) throws Exception {
        System.setProperty("wrm.signin.user", name);
        phone.run("wait 1000");
        phone.run(weixin ? "tap btn_weixin_login" : "tap btn_weibologin");
        if (weixin) {
            until(phone, "WXEntryActivity");
            phone.run("wait 1000");
            phone.run("tap btn_weixin_login");
        }
    }

    @Test
    public void signInAndStartRouteByWhatIsFilledIn() throws Exception {
        User noMobile = server.getState().signInWeibo("routea");
        noMobile.setProfile("甲乙丙", 1, "甲公司", "工程师");
        User noContactsWeibo = server.getState().signInWeibo("routeb");
        noContactsWeibo.setProfile("乙丙丁", 1, "乙公司", "工程师");
        noContactsWeibo.bindMobile("13800000032");
        noContactsWeibo.setWeiboName("routeb");
        User noContactsWeixin = server.getState().signInWeixin("routec");
        noContactsWeixin.setProfile("丙丁戊", 1, "丙公司", "工程师");
        noContactsWeixin.bindMobile("13800000033");

        Device phone = new Device();
        phone.run("start");
        // a profile without a mobile: binding it; the next start goes back to the login screen
        signIn(phone, "routea", false);
        until(phone, "BindMobileActivity");
        phone.run("start");
        until(phone, "LoginActivity");

        // profile and mobile by WeChat, no address book: asked for it; the next start goes back
        // to the login screen
        signIn(phone, "routec", true);
        until(phone, "ExpandRelationShipActivity");
        phone.run("start");
        until(phone, "LoginActivity");

        // the same by Weibo: a Weibo name counts as done at the next start
        signIn(phone, "routeb", false);
        until(phone, "ExpandRelationShipActivity");
        phone.run("start");
        until(phone, "MainActivity");
    }

    @Test
    public void afterTheProfileAnEmptyAddressBookAsksForIt() throws Exception {
        User bound = server.getState().signInWeibo("routed");
        bound.bindMobile("13800000034");

        Device phone = new Device();
        phone.run("start");
        signIn(phone, "routed", false);
        until(phone, "LoginAddProfile2Activity");
        phone.run("tap industry");
        phone.run("wait 300");
        phone.run("tap 教育");
        phone.run("tap 教师");
        phone.run("tap ok");
        phone.run("type org 丁学校");
        phone.run("wait 1000");
        phone.run("tap begin");
        // mobile bound already, no one in the address book: not recommendations but the upload
        until(phone, "ExpandRelationShipActivity");
        phone.run("contact 同事 13800000099");
        phone.run("tap expand_upload");
        until(phone, "RecommendContact2Activity");
        assertTrue(bound.toCheckStatus().get("has_updata_contacts").asBoolean());
    }
}
