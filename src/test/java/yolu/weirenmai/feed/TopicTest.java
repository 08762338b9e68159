/*
 * Checks topic links, the topic feed and the topic picker, with one phone and two connected
 * people. The friend posts twice, and only the first post contains a "#…#" topic. Clicking the
 * first ClickableSpan in that post's text must open a feed for the topic that shows the post and
 * its author's company line but not the other post. A comment sent from that feed must land on the
 * post in the server state. Next, the composer is started from the feed fragment and its picker is
 * searched. The chosen row must fill the composer's content field with the topic wrapped in
 * hashes.
 */
package yolu.weirenmai.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yolu.stubs.device.Device;
import yolu.stubs.device.ShadowBoundServices;
import yolu.stubs.server.FeedState;
import yolu.stubs.server.User;
import yolu.weirenmai.ChoseTopicTitleActivity;
import yolu.weirenmai.MainActivity;
import yolu.weirenmai.R;
import yolu.weirenmai.SendFeedActivity;
import yolu.weirenmai.TestServers;
import yolu.weirenmai.fragment.FeedFragment;

/** Topics: a topic link in a post opens the topic's feed, where one comments; the picker offers the topics of the posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = ShadowBoundServices.class)
public class TopicTest extends TestServers {

    @Test
    public void topicLinkOpensTheTopicFeedAndThePickerOffersTopics() throws Exception {
        User me = FeedPhone.person(server, "topic-me");
        User friend = FeedPhone.person(server, "topic-friend");
        FeedPhone.connect(server, me, friend);
        FeedState feeds = FeedState.of(server.getState());
        FeedState.Feed post = feeds.post(friend.getUid(), "聊聊#职场新人#的事");
        // The second post is a marker: it must appear on the main feed, and it must be missing
        // from the topic feed.
        feeds.post(friend.getUid(), "别的动态");

        Device phone = FeedPhone.signIn(me);
        // Waiting for the plain post shows the feed has loaded, before the topic post's TextView
        // is looked up.
        FeedPhone.waitForText(phone, "别的动态");
        TextView content = (TextView) FeedPhone.viewWithText(phone, "聊聊#职场新人#的事");
        // The click goes straight to the first span found over the whole text, so the test does
        // not depend on where the link is drawn on screen.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        phone.run("wait 100");
        FeedPhone.waitForText(phone, "职场新人");
        // The author line is built from the company and title given to the friend by
        // FeedPhone.person, so it shows the topic feed lists the friend's post.
        FeedPhone.waitForText(phone, "topic-friend的公司 工程师");
        assertEquals(false, FeedPhone.texts(phone).contains("别的动态"));

        phone.run("tap feed5_comment_layout");
        phone.run("type edit 同意");
        phone.run("tap send");
        // The count is read from the server state's own post object, so the wait ends only once
        // the comment request has reached the server.
        FeedPhone.waitFor(phone, "commented", () -> post.comments.size() == 1);
        assertEquals("同意", post.comments.get(0).content);
        phone.run("back");

        // the picker while composing
        FeedFragment feed = (FeedFragment) ((MainActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("tab_feed");
        // Starting the composer through the fragment, with request code 1, means any result the
        // composer sets is delivered back to FeedFragment.
        feed.startActivityForResult(new android.content.Intent(phone.current(), SendFeedActivity.class), 1);
        phone.run("wait 100");
        phone.run("tap topic_iv");
        FeedPhone.waitFor(phone, "picker", () -> phone.current() instanceof ChoseTopicTitleActivity);
        // The SearchView is found by type from the decor view rather than by id.
        SearchView search = find(phone.current().getWindow().getDecorView(), SearchView.class);
        // Passing false sets the query text without submitting it, so the picker must filter as
        // the text changes.
        search.setQuery("职场", false);
        FeedPhone.waitForText(phone, "#职场新人#");
        FeedPhone.tapRow(phone, "#职场新人#");
        FeedPhone.waitFor(phone, "back composing", () -> phone.current() instanceof SendFeedActivity);
        assertEquals("#职场新人#", ((EditText) phone.current().findViewById(R.id.content)).getText().toString());
    }

    /**
     * Searches depth first and in pre-order: it returns view itself when it is an instance of
     * type, otherwise the first match among the children in child order. It returns null when the
     * tree holds none, and views are matched whatever their visibility.
     */
    private static <T> T find(View view, Class<T> type) {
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
