/*
 * Checks two ways of sharing one post, on a phone signed in against the in-process server. From
 * the feed row, sharing to WeChat must show a success toast and leave the phone on MainActivity.
 * From the post's detail screen, "复制" must put the post text on the clipboard, followed by a space
 * and a feed URL. That URL ends with the id the server state gave the post when it was created.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.User;
import yolu.weirenmai.TestServers;

/** Sharing a feed: to WeChat from the list, the text copied from the detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class ShareTest extends TestServers {

    @Test
    public void shareToWeChatAndCopy() throws Exception {
        User me = FeedPhone.person(server, "share-me");
        FeedState.Feed post = FeedState.of(server.getState()).post(me.getUid(), "值得分享");

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "值得分享");
        // The share control and the WeChat entry are reached by view id and by menu item text, so
        // a change to either breaks this step.
        phone.run("tap feed5_share_layout");
        phone.run("item 微信好友");
        FeedPhone.waitFor(phone, "shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        FeedPhone.waitFor(phone, "back on the feed", () -> phone.current().getClass().getSimpleName().equals("MainActivity"));

        phone.run("tap feed5_user_desc");
        FeedPhone.waitForText(phone, "详情");
        // The wait for "详情" only proves the title is present; the fixed 700 ms pause gives the
        // detail screen device time before its share control is tapped.
        phone.run("wait 700");
        phone.run("tap share_layout");
        phone.run("item 复制");
        ClipboardManager clipboard = (ClipboardManager) phone.current().getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected value is built from post.id rather than a literal, so the check holds
        // whatever id the stub server assigned.
        assertEquals("值得分享 http://127.0.0.1/feed/" + post.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
