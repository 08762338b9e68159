/*
 * Drives a phone signed in as one person through liking a contact's post and commenting on it from
 * the feed list, checking both the screen and the stub server's records. The people, their
 * connection and the post are all set up on the server before sign-in, so the feed's first load
 * already holds the post. The comment box is tried three ways in turn: blank text, 141 characters
 * and a valid short text. Only the valid one should reach the post's comment list.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
import yolu.weirenmai.R;
import yolu.weirenmai.TestServers;

/** Liking and commenting on a contact's post from the feed tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class FeedActionsTest extends TestServers {

    @Test
    public void likeAndCommentFromTheList() throws Exception {
        User me = FeedPhone.person(server, "actions-me");
        User friend = FeedPhone.person(server, "actions-friend");
        FeedPhone.connect(server, me, friend);
        // The assertions below read this object's likes and comments after the app's requests, so
        // the test relies on it being the server's own record of the post.
        FeedState.Feed post = FeedState.of(server.getState()).post(friend.getUid(), "点赞测试");

        Device phone = FeedPhone.signIn(me);
        FeedPhone.waitForText(phone, "点赞测试");
        phone.run("tap feed5_praise_layout");
        FeedPhone.waitForText(phone, "actions-me 觉得很赞");
        assertTrue(post.likes.contains(me.getUid()));

        phone.run("tap feed5_comment_layout");
        // a blank comment (the typed command trims its text)
        ((EditText) phone.current().findViewById(R.id.edit)).setText("  ");
        phone.run("tap send");
        // Runs the phone a second so the toast is shown before the latest toast text is read.
        phone.run("wait 1000");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // 141 characters is one over the 140 limit; the expected message echoes the count, 141.
        phone.run("type edit " + "长".repeat(141));
        phone.run("tap send");
        phone.run("wait 1000");
        assertEquals("内容不能超过140字，当前141字", ShadowToast.getTextOfLatestToast());
        phone.run("type edit 写得好");
        phone.run("tap send");
        phone.run("wait 1000");
        FeedPhone.waitForText(phone, "写得好");
        // Index 0 is the new comment, since the post was created with no comments.
        assertEquals("写得好", post.comments.get(0).content);
        // Prints the screen texts for diagnosis; it asserts nothing.
        System.out.println(FeedPhone.texts(phone));
    }
}
